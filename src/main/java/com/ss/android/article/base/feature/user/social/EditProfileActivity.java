/*
 * Profile-completion screen where the user types a display name and can upload an avatar. The
 * finish button and the right title-bar text both call submitName. It either shows a dialog
 * offering the account's default name or sends the trimmed name to AccountManager.updateUserName,
 * with the outcome arriving in onFinishWithMessage. Avatar uploads run through ProfileEditor:
 * onUploadStart marks the start and handler messages deliver the result to handleMsg. One lazily
 * created progress dialog serves both flows. The activity registers itself as an AccountManager
 * listener in onCreate and removes itself in onDestroy.
 */
package com.ss.android.article.base.feature.user.social;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.account.AccountManager;
import com.ss.android.account.activity.mobile.EventLogger;
import com.ss.android.account.activity.mobile.MobileInputs;
import com.ss.android.account.listener.ProfileEditor;
import com.ss.android.account.listener.ResultListener;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.utils.ViewUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.image.AsyncImageView;
import com.ss.android.image.Image;
import com.ss.android.newmedia.activity.TitleBarActivity;
import com.ss.android.theme.ThemeResources;

public class EditProfileActivity extends TitleBarActivity implements WeakHandler.IHandler, ProfileEditor.Callback, ResultListener {
    /**
     * These three fields are package-private so the listener classes in this package can reach
     * them.
     */
    Button finishButton;
    EditText usernameInput;
    ProfileEditor accountAuth;
    private AsyncImageView avatarView;
    private View avatarFrame;
    private ImageView clearNameButton;
    private AccountManager userManager;
    /**
     * Name last sent to the server; failure messages are formatted with it.
     */
    private String pendingName;
    private ProgressDialog progressDialog;
    private TextView uploadTipView;
    /**
     * Routes posted messages back to handleMsg; ProfileEditor is given this handler.
     */
    private WeakHandler handler = new WeakHandler(this);
    EventLogger statsReporter = new EventLogger("login_register");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.userManager = AccountManager.getInstance();
        // Passing the handler and this lets ProfileEditor report upload start through the Callback
        // methods and upload results as messages.
        this.accountAuth = new ProfileEditor(this, null, this.handler, this);
        this.avatarView = (AsyncImageView) findViewById(R.id.avatar);
        ViewUtils.setPressAlphaEffect(this.avatarView);
        this.avatarFrame = findViewById(R.id.user_frame);
        this.usernameInput = (EditText) findViewById(R.id.username_input);
        this.usernameInput.setFilters(AppData.getNameFilters());
        this.clearNameButton = (ImageView) findViewById(R.id.clear_name);
        // Links the clear button to the name input.
        MobileInputs.bindClearButton(this.usernameInput, this.clearNameButton);
        this.uploadTipView = (TextView) findViewById(R.id.upload_image_tip);
        this.titleView.setText(R.string.edit_profile);
        // The back arrow is hidden and the right text takes its place.
        this.backButton.setVisibility(View.GONE);
        this.rightTextView.setText(R.string.category_edit_guide_cancle);
        this.rightTextView.setVisibility(View.VISIBLE);
        this.finishButton = (Button) findViewById(R.id.finish_btn);
        // The button starts disabled; the text watcher attached next receives each edit of the
        // name.
        this.finishButton.setEnabled(false);
        this.usernameInput.addTextChangedListener(new UsernameTextWatcher(this));
        this.finishButton.setOnClickListener(new EditProfileFinishClickListener(this));
        this.avatarView.setOnClickListener(new AvatarClickListener(this));
        // The right text also calls submitName, so it behaves exactly like the finish button.
        this.rightTextView.setOnClickListener(new EditProfileBackClickListener(this));
        // Paired with removeListener in onDestroy, so the manager drops this activity once it is
        // destroyed.
        this.userManager.addListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.edit_profile_activity;
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly: the default-name dialog is not cancelable, so one of its two
        // buttons decides the outcome.
        showDefaultNameDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ProfileEditor gets the first chance at each result, such as a picked avatar image; only
        // results it does not handle go to super.
        if (!this.accountAuth.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        this.userManager.removeListener(this);
        super.onDestroy();
    }

    /**
     * The keyboard is hidden before either branch. A name of "   " trims to empty and opens the
     * default-name dialog; any other text goes to saveName.
     */
    void submitName() {
        boolean useDefaultName = false;
        String name = this.usernameInput.getText().toString().trim();
        hideKeyboard();
        if (TextUtils.isEmpty(name)) {
            useDefaultName = true;
        }
        if (useDefaultName) {
            showDefaultNameDialog();
        } else {
            saveName();
        }
    }

    private void showDefaultNameDialog() {
        // Logs finish_no_name each time the dialog opens, including from back presses.
        this.statsReporter.logEvent(this, "finish_no_name");
        SSAlertDialog.Builder builder = AppData.getInstance().newAlertDialogBuilder(this);
        View view = getLayoutInflater().inflate(R.layout.default_name_dialog, null);
        TextView promptText = (TextView) view.findViewById(R.id.prompt_text);
        Resources res = getResources();
        // Colors are resolved through ThemeResources so the inflated view follows the current
        // theme.
        promptText.setTextColor(res.getColor(ThemeResources.resolveResource(R.color.default_text)));
        TextView defaultName = (TextView) view.findViewById(R.id.default_name);
        defaultName.setTextColor(res.getColor(ThemeResources.resolveResource(R.color.mobile_highlight_text)));
        defaultName.setText(getString(R.string.default_name_prompt2, new Object[]{AccountManager.getInstance().getDefaultName()}));
        builder.setCancelable(false);
        builder.setView(view);
        builder.setPositiveButton(R.string.label_continue_modify, new AmendNameDialogListener(this));
        builder.setNegativeButton(R.string.label_use_this, new DefaultNameDialogListener(this));
        builder.show();
    }

    void showKeyboard() {
        // Posted with a 100 ms delay on the input's message queue instead of being shown at once.
        this.usernameInput.postDelayed(new ShowKeyboardRunnable(this), 100);
    }

    private void hideKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.usernameInput.getWindowToken(), 0);
    }

    private void saveName() {
        // The input is read and trimmed again here rather than taken from submitName.
        this.pendingName = this.usernameInput.getText().toString().trim();
        // An empty name finishes with RESULT_OK and sends no request.
        if (TextUtils.isEmpty(this.pendingName)) {
            setResult(-1);
            finish();
            return;
        }
        // The progress dialog opens before the request and is dismissed in onFinishWithMessage.
        showProgress();
        this.userManager.updateUserName(this, this.pendingName);
    }

    @Override
    public void onFinishWithMessage(boolean success, int mobileErrorCode, String errorMessage) {
        // Results that arrive after the view is gone are ignored.
        if (isViewValid()) {
            String message;
            dismissProgress();
            if (success) {
                this.statsReporter.logEvent(this, "register_finish");
                setResult(-1);
                finish();
                return;
            }
            // A server message takes priority; the code mapping applies only when it is empty. For
            // example, code 106 with pendingName "Ann" yields ss_username_exists formatted with
            // "Ann".
            message = errorMessage;
            if (TextUtils.isEmpty(message)) {
                switch (mobileErrorCode) {
                    case 106:
                        message = String.format(getString(R.string.ss_username_exists), new Object[]{this.pendingName});
                        break;
                    case 107:
                        message = String.format(getString(R.string.ss_username_invalid), new Object[]{this.pendingName});
                        break;
                    case 114:
                        message = getString(R.string.ss_username_pgc_dont_support);
                        break;
                    default:
                        message = getString(R.string.ss_modify_retry);
                        break;
                }
            }
            UIUtils.displayToast(this, message);
            // The keyboard comes back after a failure so the name can be corrected.
            showKeyboard();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // Every message dismisses the progress dialog while the view is valid, even codes that
        // have no branch.
        if (isViewValid()) {
            dismissProgress();
            String iconUrl;
            switch (msg.what) {
                // Upload success: obj counts as the new icon URL only when it is a String.
                case 1023:
                    UIUtils.displayToast(this, R.string.account_upload_avatar_success);
                    iconUrl = msg.obj instanceof String ? (String) msg.obj : null;
                    // AccountManager is updated only with a non-empty URL, but the image below is
                    // still built from iconUrl, which is null when obj was not a String.
                    if (!StringUtils.isEmpty(iconUrl)) {
                        this.userManager.updateAvatar(iconUrl);
                    }
                    if (this.uploadTipView != null) {
                        this.uploadTipView.setVisibility(View.GONE);
                    }
                    this.avatarView.setImage(new Image(iconUrl));
                    return;
                case 1024:
                    UIUtils.displayToast(this, R.string.account_upload_avatar_fail);
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onUploadStart() {
        showProgress();
    }

    @Override
    public void onDescSaved(String description) {
    }

    /**
     * The dialog is created once and reused. It cannot be dismissed by touching outside, and it is
     * shown only if hidden, so repeated calls never stack dialogs.
     */
    private ProgressDialog showProgress() {
        if (this.progressDialog == null) {
            AppData.getInstance();
            this.progressDialog = AppData.createProgressDialog(this);
            this.progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
        return this.progressDialog;
    }

    private void dismissProgress() {
        // Guarded so a late result does not dismiss a dialog after the view is gone or when none
        // is showing.
        if (isViewValid() && this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }
}
