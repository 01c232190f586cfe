/*
 * Holds the account login dialog in an otherwise empty activity. The dialog is built on the first
 * onResume from the intent's extras, request code, register flag, source and position. The
 * activity finishes on any activity result.
 */
package com.ss.android.account.v2.view;

import android.content.Intent;
import android.os.Bundle;

import com.ss.android.account.customview.dialog.AccountLoginDialog;
import com.ss.android.newmedia.activity.TransitionActivity;

/**
 * 承载登录对话框的Activity，对话框结束后关闭自身
 */
public class AccountLoginDialogActivity extends TransitionActivity {

    /**
     * Created once per instance and handed to the dialog as its select listener.
     */
    private SimpleAccountLoginView.LoginTypeSelectListener listener =
            new LoginDialogResultListener(this);
    private AccountLoginDialog accountLoginDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        transitionType = 1;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog is built on the first resume only; a later one, back from the background or
        // from the login screen (whose result ends this activity), keeps the dialog there is.
        if (accountLoginDialog != null) {
            return;
        }
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // -1 when the intent has no requestCode extra. The whole extras Bundle also goes to the
        // dialog, alongside the values read from it.
        int requestCode = intent.getIntExtra("requestCode", -1);
        boolean useRegister = intent.getBooleanExtra("register", false);
        AccountLoginDialog.Source source = (AccountLoginDialog.Source) intent.getSerializableExtra("source");
        AccountLoginDialog.Position position = (AccountLoginDialog.Position) intent.getSerializableExtra("position");
        if (source == null) {
            source = AccountLoginDialog.Source.OTHERS;
        }
        if (position == null) {
            position = AccountLoginDialog.Position.OTHERS;
        }
        accountLoginDialog = new AccountLoginDialog(this, extras, source, position, requestCode,
                useRegister);
        accountLoginDialog.setSelectListener(listener);
        accountLoginDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, whatever its request code, ends this activity.
        finish();
    }
}
