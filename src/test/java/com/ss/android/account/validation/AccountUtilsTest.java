package com.ss.android.account.validation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The checks the mobile sign-in runs before anything is sent: an empty or malformed number and a
 * too-short code are refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountUtilsTest {

    @Test
    public void onlyChineseMobileNumbersPass() {
        assertTrue(AccountUtils.isChinesePhone("13800000000"));
        assertTrue(AccountUtils.isChinesePhone("+8613800000000"));
        assertFalse(AccountUtils.isChinesePhone(""));
        assertFalse(AccountUtils.isChinesePhone("1380000000"));
        assertFalse(AccountUtils.isChinesePhone("23800000000"));
        assertFalse(AccountUtils.isChinesePhone("138-0000-0000"));
    }

    @Test
    public void codeNeedsFourCharacters() {
        assertFalse(AccountUtils.isCodeValid(null));
        assertFalse(AccountUtils.isCodeValid("123"));
        assertTrue(AccountUtils.isCodeValid("1234"));
    }
}
