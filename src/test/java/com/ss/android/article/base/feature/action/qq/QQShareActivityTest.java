package com.ss.android.article.base.feature.action.qq;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.ss.android.account.sso.QqShareHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QQShareActivityTest {

    private final List<Boolean> results = new ArrayList<>();
    private Activity shareHost;

    @Before
    public void setUp() {
        // The QQ client stand-in: an installed activity that takes mqqapi:// share requests.
        Application app = RuntimeEnvironment.getApplication();
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.ShareActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(qq);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mqqapi");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(qq, filter);
    }

    private ShadowActivity startShare(int type) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        QQShareActivity.start(from, type, new QQShareActivity.ShareCallback() {
            @Override
            public void onReady(Activity activity) {
                shareHost = activity;
                QqShareHelper.shareToQq(activity, "http://main.service.example/v/1/", "A video",
                        "What it shows", null, null, "videp");
            }

            @Override
            public void onComplete(boolean success) {
                results.add(success);
            }
        });
        Intent started = shadowOf(from).getNextStartedActivity();
        Robolectric.buildActivity(QQShareActivity.class, started).setup();
        return shadowOf(shareHost);
    }

    @Test
    public void qqAnswerEndsTheShareAndClosesTheScreen() {
        ShadowActivity host = startShare(0);
        ShadowActivity.IntentForResult request = host.getNextStartedActivityForResult();
        assertTrue(request.intent.getData().toString().startsWith("mqqapi://share/to_fri?"));

        Intent answer = new Intent().putExtra("key_error_code", 0);
        host.receiveResult(request.intent, Activity.RESULT_OK, answer);

        assertEquals(1, results.size());
        assertTrue(results.get(0));
        assertTrue(shareHost.isFinishing());
    }

    @Test
    public void qqErrorIsReportedAsFailure() {
        ShadowActivity host = startShare(0);
        ShadowActivity.IntentForResult request = host.getNextStartedActivityForResult();

        Intent answer = new Intent().putExtra("key_error_code", -6).putExtra("key_error_msg", "refused");
        host.receiveResult(request.intent, Activity.RESULT_OK, answer);

        assertEquals(1, results.size());
        assertEquals(Boolean.FALSE, results.get(0));
    }

    @Test
    public void shareWithNoQqToTakeItReportsFailure() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).removeActivity(
                new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.ShareActivity"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertFalse(QqShareHelper.shareToQq(activity, "http://main.service.example/v/1/", "A video",
                "What it shows", null, null, "videp"));
    }
}
