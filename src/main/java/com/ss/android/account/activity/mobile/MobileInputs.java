package com.ss.android.account.activity.mobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.MessageHandler;
import com.ss.android.account.AccountDelegate;
import com.ss.android.account.activity.mobile.AccountApiClient.CaptchaTicket;
import com.ss.android.account.activity.mobile.AccountApiClient.ChangeMobileResult;
import com.ss.android.account.activity.mobile.AccountApiClient.LoginResult;
import com.ss.android.account.activity.mobile.AccountApiClient.SendCodeResult;
import com.ss.android.account.activity.mobile.MobileActivity.FlowState;
import com.ss.android.account.validation.FormValidator;
import com.ss.android.account.validation.SpanTextBuilder;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.BaseFragment;
import com.ss.android.common.dialog.SSAlertDialog;

/**
 * Common helper functions for mobile flows.
 */
public final class MobileInputs {

    /**
     * Adds a ResourceTextWatcher to the edit text.
     * @param editText The edit text to bind
     * @param resources Resources for text lookups
     */
    static void setupTextWatcher(EditText editText, Resources resources) {
        if (editText != null) {
            editText.addTextChangedListener(new ResourceTextWatcher(editText, resources));
        }
    }

    /**
     * Binds a clear button to an edit text. When text is non-empty, the button will be
     * displayed. When empty, it will be hidden. When the user taps the button, the edittext
     * will be cleared.
     *
     * @param editText The edit text view
     * @param clearView The clear button view.
     */
    public static void bindClearButton(EditText editText, View clearView) {
        if (editText != null && clearView != null) {
            // Set initial visibility
            updateClearVisibility(clearView, editText.getText(), editText.hasFocus());

            // Bind focus listener (preserves existing)
            View.OnFocusChangeListener existing =
                    editText.getOnFocusChangeListener();
            editText.setOnFocusChangeListener(new ClearButtonFocusListener(editText, clearView,
                    existing));

            // Bind click
            clearView.setOnClickListener(new ClearTextClickListener(editText));

            // Update clear button visibility as user types.
            editText.addTextChangedListener(new ClearButtonTextWatcher(clearView, editText));
        }
    }

    /**
     * Chains a new focus listener with an existing one, invoking both in the order specified.
     * @param view The view
     * @param newListener The new listener to execute before the existing one.
     */
    static void chainFocusListener(View view, View.OnFocusChangeListener newListener) {
        View.OnFocusChangeListener existing = view.getOnFocusChangeListener();
        view.setOnFocusChangeListener(new ChainedFocusListener(newListener, existing));
    }

    /**
     * Sets the visibility of the clear button based on if the edit text is focused and if it has
     * content.
     *
     * @param clearView The button to control
     * @param text The text to check for non-empty
     * @param focused Whether or not the edit text has focus.
     */
    static void updateClearVisibility(View clearView, Editable text, boolean focused) {
        if (focused) {
            if (text.toString().length() > 0) {
                clearView.setVisibility(View.VISIBLE);
            } else {
                clearView.setVisibility(View.GONE);
            }
        } else {
            clearView.setVisibility(View.GONE);
        }
    }

    /**
     * Read by NextClickListener when the next button is tapped; when true, a confirmation dialog
     * must be accepted before the code is sent. It is static, so it applies to every fragment in
     * the process.
     */
    static boolean confirmBeforeSend = false;

    public static void setConfirmBeforeSend(boolean confirm) {
        confirmBeforeSend = confirm;
    }

    public static abstract class BaseMobileFragment extends BaseFragment
            implements MessageHandler.Callback {

        protected EventLogger eventLogger = new EventLogger("login_register");
        private boolean focusBound = false;
        protected AccountApiClient api;
        protected MessageHandler messageHandler;
        private CaptchaDialogFragment captchaDialog;
        protected FlowState state;
        protected boolean isDarkTheme;
        protected View titleBar;
        protected TextView titleView;
        private View rootView;
        TextView backButton;

        /**
         * {@inheritDoc}
         */
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            Activity activity = getActivity();
            if (activity != null) {
                View content = activity.getWindow().getDecorView();
                rootView = content.findViewById(R.id.root_view);
                titleBar = content.findViewById(R.id.title_bar);
                titleView = (TextView) content.findViewById(R.id.title);
                backButton = (TextView) content.findViewById(R.id.back);
            }
        }

        /** {@inheritDoc} */
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            state = getState();
            // A pending state re-arms setupFocusHandling so the input gets focus and the keyboard
            // again. onResume clears the flag after that.
            if (state != null && state.pending) {
                // A pending state gets its focus handling bound again.
                focusBound = false;
            }
            api = new AccountApiClient(getActivity());
            messageHandler = new MessageHandler(this);
            if (backButton != null) {
                backButton.setOnClickListener(new BackClickListener(this));
            }
        }

        /**
         * Returns the flow state for this fragment
         *
         * @return The flow state
         */
        protected abstract FlowState getState();

        /** {@inheritDoc} */
        @Override
        public void onResume() {
            super.onResume();
            if (state != null) {
                state.pending = false;
            }
        }

        /** {@inheritDoc} */
        @Override
        public void onDestroyView() {
            isDarkTheme = false;
            // Drops the dialog tied to the old view so the next showProgress builds a new one for
            // the current activity.
            dismissProgress();
            progressDialog = null;
            super.onDestroyView();
        }

        private ProgressDialog progressDialog;

        /**
         * Displays a progress dialog with a wait spinner. Call dismissProgress to
         * hide the dialog.
         *
         * @return The progress dialog object
         *
         * @see #dismissProgress()
         */
        protected ProgressDialog showProgress() {
            // The dialog is built once and reused, so repeated calls never stack several spinners.
            if (progressDialog == null) {
                progressDialog = AccountDelegate.getInstance().createProgressDialog(getActivity());
                progressDialog.setCanceledOnTouchOutside(false);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            return progressDialog;
        }

        /**
         * Hides a previously displayed progress dialog.
         *
         * @see #showProgress()
         */
        protected void dismissProgress() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        /**
         * Hides the soft keyboard. Use this when you know that the user is done doing keyboard
         * input.
         * @param view A view which is currently focused.
         */
        protected void hideKeyboard(View view) {
            if (getActivity() != null) {
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        /**
         * The title bar's back: the activity goes back a step as with the back key.
         */
        protected void goBack() {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }

        /**
         * Sets up automatic handling of soft keyboard to show the keyboard when the edit text
         * receives focus on first showing the view.
         *
         * @param inputView The edit text
         */
        protected void setupFocusHandling(View inputView) {
            // Runs at most once per binding; a second call would wrap the focus listener again and
            // post another focus request.
            if (!focusBound) {
                View.OnFocusChangeListener existing = inputView.getOnFocusChangeListener();
                inputView.setOnFocusChangeListener(new ShowKeyboardFocusListener(this, inputView,
                        existing));

                // The focus request is posted so it runs after the view is laid out and attached.
                inputView.post(new RequestFocusRunnable(this, inputView));

                focusBound = true;
            }
        }

        /**
         * Returns the primary flow state.
         *
         * @see #getSecondaryState()
         */
        protected FlowState getPrimaryState() {
            if (getActivity() != null && getActivity() instanceof MobileActivity) {
                return ((MobileActivity) getActivity()).firstState;
            } else {
                return null;
            }
        }

        /**
         * Returns the secondary flow state.
         *
         * @see #getPrimaryState()
         */
        protected FlowState getSecondaryState() {
            if (getActivity() != null && getActivity() instanceof MobileActivity) {
                return ((MobileActivity) getActivity()).secondState;
            } else {
                return null;
            }
        }

        /**
         * Displays the next fragment in the main fragment area of the mobile activity.
         * @param fragment The fragment to display.
         */
        protected void showFragment(Fragment fragment) {
            if (getActivity() != null && getActivity() instanceof MobileActivity) {
                ((MobileActivity) getActivity()).showFragment(fragment);
            }
        }

        /**
         * Dismisses the captcha dialog if open
         */
        protected void dismissCaptcha() {
            if (captchaDialog != null) {
                captchaDialog.dismiss();
                captchaDialog = null;
            }
        }

        /** {@inheritDoc} */
        @Override
        public void handleMsg(Message msg) {
            // Messages can arrive after the activity has gone, so they are ignored unless it is
            // alive, and a null payload is ignored as well.
            if (isViewValid() && msg.obj != null && getActivity() != null) {
                // what 10 with a CaptchaTicket only refreshes the image in a dialog that is
                // already open; it never opens a dialog.
                if (msg.what == 10) {
                    if (msg.obj instanceof CaptchaTicket
                            && captchaDialog != null) {
                        CaptchaTicket ticket = (CaptchaTicket)msg.obj;
                        captchaDialog.updateCaptcha(ticket.newCaptchaData, "");
                    }
                } else if (msg.what == 11
                        && msg.obj instanceof LoginResult) {
                    LoginResult result = (LoginResult) msg.obj;
                    if (result.needsCaptcha()) {
                        // Only one captcha dialog per fragment: a later captcha error updates the
                        // existing one and shows the server error message.
                        if (captchaDialog == null) {
                            captchaDialog = CaptchaDialogFragment.newInstance(result.captchaData,
                                    result.scenario, new CaptchaCallback(this, result));
                        } else {
                            captchaDialog.updateCaptcha(result.captchaData, result.errorMessage);
                        }
                        // The "captcha" tag check keeps a second copy from being shown when the
                        // dialog is already attached.
                        if (getActivity().getSupportFragmentManager()
                                .findFragmentByTag("captcha") == null) {
                            captchaDialog.show(getActivity().getSupportFragmentManager(),
                                    "captcha");
                        }
                        api.handleResult(getActivity(), result);
                    } else {
                        api.handleResult(getActivity(), result);
                        // A result that is itself a CaptchaTicket leaves the dialog open; any
                        // other result without a captcha closes it.
                        if (!(result instanceof CaptchaTicket)) {
                            dismissCaptcha();
                        }
                    }
                }
            }
        }

        /**
         * Called when the captcha dialog signals to submit the current flow's action. The
         * implementation must resubmit the original request which got an error back indiciating
         * a captcha is required.
         *
         * @param captchaCode The entered captcha code.
         * @param scenario The captcha scenario
         */
        protected abstract void onAuthError(String captchaCode, int scenario);
    }
    /**
     * First step of changing the mobile number. Reads the two mobile numbers.
     */
    public static class MobileChangeFragment extends BaseMobileFragment {

        FormValidator mobileValidator;
        EditText mobileInput1;
        private ImageView clearMobile1;
        EditText mobileInput2;
        private ImageView clearMobile2;
        TextView nextButton;
        private String mobile;

        /** {@inheritDoc} */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle argsBundle = getArguments();
            if (argsBundle != null) {
                mobile = argsBundle.getString("mobile");
            } else {
                mobile = AccountDelegate.getInstance().getSourceName();
            }
        }

        /** {@inheritDoc} */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.mobile_change_num_fragment, container, false);
            nextButton = (TextView) view.findViewById(R.id.next_btn);
            mobileInput1 = (EditText) view.findViewById(R.id.mobile_input1);
            clearMobile1 = (ImageView) view.findViewById(R.id.clear_mobile1);
            mobileInput2 = (EditText) view.findViewById(R.id.mobile_input2);
            clearMobile2 = (ImageView) view.findViewById(R.id.clear_mobile2);
            return view;
        }

        /** {@inheritDoc} */
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            if (getActivity() == null || state == null) {
                return;
            }
            // Arguments or the delegate may give no number; in that case the number already in the
            // state is kept.
            if (!StringUtils.isEmpty(mobile)) {
                state.mobile = mobile;
            }
            int mobileMaxLength = getActivity().getResources().getInteger(R.integer
                    .mobile_max_length);
            // Both inputs must be non-empty and within the resource length, and the match rule is
            // applied between them.
            mobileValidator = FormValidator.create(getActivity())
                    .addNotEmptyRule(mobileInput1, R.string.error_mobile_empty)
                    .addLengthRule(mobileInput1, mobileMaxLength, R.string.error_mobile_length)
                    .addNotEmptyRule(mobileInput2, R.string.error_mobile_empty)
                    .addLengthRule(mobileInput2, mobileMaxLength, R.string.error_mobile_length)
                    .addMatchRule(mobileInput1, mobileInput2, R.string.error_mobile_change_equal);
            if (titleView != null) {
                titleView.setText(R.string.change_mobile_num_title);
            }
            // Focus handling and the watchers are bound in onActivityCreated because state and the
            // input views both exist at this point.
            setupFocusHandling(mobileInput1);
            setupTextWatcher(mobileInput1, getResources());
            bindClearButton(mobileInput1, clearMobile1);
            setupTextWatcher(mobileInput2, getResources());
            bindClearButton(mobileInput2, clearMobile2);
            MobileInputWatcher inputWatcher = new MobileInputWatcher(this);
            mobileInput1.addTextChangedListener(inputWatcher);
            mobileInput2.addTextChangedListener(inputWatcher);
            nextButton.setOnClickListener(new NextClickListener(this));

        }

        /**
         * Sends the code. Call this method to move the flow to the next step.
         */
        protected void sendCode() {
            if (state != null) {
                showProgress();
                // Called with no captcha code; the last argument comes from getCodeLength, so
                // subclasses can change it.
                api.sendCode(messageHandler, state.countryCode, state.mobile, null,
                        getCodeLength());
            }
        }

        /**
         * Returns the last argument passed to the api.sendCode call.
         */
        protected int getCodeLength() {
            return 20;
        }

        protected Fragment createCodeFragment() {
            return new CodeFragment();
        }

        /** {@inheritDoc} */
        @Override
        protected void onAuthError(String captchaCode, int scenario) {
            // The scenario is not used here; the first step sends the code again with the entered
            // captcha code.
            if (state != null) {
                showProgress();
                api.sendCode(messageHandler, state.countryCode, state.mobile, captchaCode,
                        getCodeLength());
            }
        }

        /** {@inheritDoc} */
        @Override
        protected FlowState getState() {
            return getSecondaryState();
        }

        /** {@inheritDoc} */
        @Override
        public void handleMsg(Message msg) {
            // Only LoginResult payloads are handled here; anything else is dropped even before the
            // base class sees it.
            if (isViewValid() && msg.obj != null && getActivity() != null &&
                    msg.obj instanceof LoginResult && state != null) {
                // The spinner from sendCode is hidden before the result is looked at.
                dismissProgress();
                if (msg.obj instanceof SendCodeResult) {
                    if (msg.what == 10) {
                        eventLogger.logEvent(getActivity(), "change_mobile_next");
                        dismissCaptcha();
                        // The start time and duration are stored in the shared state so the next
                        // fragment's countdown continues from the send time. For example, 60
                        // seconds sent at time T makes the resend button available at T + 60 s.
                        state.durationSeconds = ((SendCodeResult) msg.obj).countdownSeconds;
                        state.startTimeMillis = System.currentTimeMillis();
                        showFragment(createCodeFragment());
                    } else {
                        eventLogger.logEvent(getActivity(), "change_mobile_error");
                        super.handleMsg(msg);
                    }
                } else {
                    super.handleMsg(msg);
                }
            }
        }
    }

    /**
     * Second step. The user enters the received code.
     */
    public static class CodeFragment extends BaseMobileFragment {

        protected EditText codeInput;
        protected FormValidator codeValidator;
        protected TextView nextButton;
        private ImageView clearCodeButton;
        TextView resendButton;
        protected TextView promptView;
        private View mobileInputFrame;
        ScrollView scrollView;
        private View codeFrame;
        private TextView dividerLine;
        private View passwordFrame;
        private TextView horizontalLine;

        /** {@inheritDoc} */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.mobile_code_password_fragment, container, false);
            mobileInputFrame = view.findViewById(R.id.mobile_input_frame);
            nextButton = (TextView) view.findViewById(R.id.next_btn);
            codeInput = (EditText) view.findViewById(R.id.code_input);
            clearCodeButton =(ImageView) view.findViewById(R.id.clear_code);
            codeFrame = view.findViewById(R.id.code_frame);
            resendButton = (TextView) view.findViewById(R.id.resend_btn);
            promptView = (TextView) view.findViewById(R.id.prompt);
            scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
            dividerLine = (TextView) view.findViewById(R.id.divider_line);
            passwordFrame = view.findViewById(R.id.password_frame);
            passwordFrame.setVisibility(View.GONE);
            horizontalLine = (TextView) view.findViewById(R.id.horizontal_line);
            horizontalLine.setVisibility(View.GONE);
            return view;
        }

        /**
         * Re-sends the code for this current flow step.
         */
        protected void resendCode(String captchaCode) {
            if (state != null) {
                eventLogger.logEvent(getActivity(), "change_mobile_auth_retry");
                // Unlike sendCode, this call does not show the progress spinner and passes 21 as
                // the last argument.
                api.sendCode(messageHandler, state.countryCode, state.mobile, captchaCode, 21);
            }
        }

        /**
         * Submits the code. Call this method to execute the next step in the flow.
         *
         * @param code The confirmation code to submit.
         */
        void submitCode(String code, String captchaCode) {
            if (state != null) {
                api.verifyCode(messageHandler, state.countryCode, code, captchaCode);
            }
        }

        /**
         * Finishes the activity with RESULT_OK when the result is a ChangeMobileResult.
         *
         * @param result The result of the call.
         */
        protected void onCodeResult(LoginResult result) {
            if (result instanceof ChangeMobileResult) {
                eventLogger.logEvent(getActivity(), "change_mobile_done");
                UIUtils.showToast(getActivity(), 0,
                        R.string.change_mobile_num_success);
                // The cast assumes the host is a MobileActivity; any other host would throw
                // ClassCastException.
                MobileActivity mobileActivity = (MobileActivity) getActivity();
                if (getPrimaryState() != null && state != null) {
                    // The new country code is copied back to the primary state before the activity
                    // finishes with RESULT_OK.
                    getPrimaryState().countryCode = state.countryCode;
                }
                mobileActivity.setResult(Activity.RESULT_OK);
                mobileActivity.finish();
            }
        }

        /**
         * The default implementation does nothing.
         */
        protected void skipStep() {

        }

        /** {@inheritDoc} */
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            if (state == null) {
                return;
            }
            setupFocusHandling(codeInput);

            bindClearButton(codeInput, clearCodeButton);

            CodeInputWatcher inputWatcher = new CodeInputWatcher(this);
            codeInput.addTextChangedListener(inputWatcher);
            // The scroll listener is chained in front of the listeners set earlier, so the
            // clear-button and keyboard behaviour keep working.
            chainFocusListener(codeInput, new ScrollOnFocusListener(this));
            codeValidator = FormValidator.create(getActivity())
                    .addNotEmptyRule(codeInput, R.string.error_code_empty);
            if (titleView  != null) {
                titleView.setText(R.string.change_mobile_num_title);
            }
            nextButton.setText(R.string.change_mobile_num_btn);
            promptView.setText(new SpanTextBuilder()
                    .append(getString(R.string.reset_password_prompt1))
                    .append(state.countryCode)
                    .append(getString(R.string.reset_password_prompt2))
                    .build());
            // The timer starts from the stored send time rather than from now, so recreating the
            // fragment does not reset the countdown.
            countdownTimer = new CountdownTimer(state.startTimeMillis, state.durationSeconds,
                    new CountdownListener(this));
            resendButton.setOnClickListener(new ResendClickListener(this));
            nextButton.setOnClickListener(new SubmitClickListener(this));

            // The next button starts enabled only when restored text is already present.
            if (codeInput != null && !TextUtils.isEmpty(codeInput.getText())) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }

        /** {@inheritDoc} */
        @Override
        protected void onAuthError(String captchaCode, int scenario) {
            // Scenarios 6 and 15 resubmit the typed code together with the captcha; every other
            // scenario sends the code again.
            if (scenario != 6 && scenario != 15) {
                resendCode(captchaCode);
            } else {
                showProgress();
                submitCode(codeInput.getText().toString(), captchaCode);
            }
        }

        /** {@inheritDoc} */
        @Override
        protected FlowState getState() {
            return getSecondaryState();
        }

        private CountdownTimer countdownTimer;


        /** {@inheritDoc} */
        @Override
        public void onResume() {
            super.onResume();
            // The timer runs only while the fragment is resumed; onPause stops it.
            if (countdownTimer != null) {
                countdownTimer.start();
            }
        }

        /** {@inheritDoc} */
        @Override
        public void onPause() {
            super.onPause();
            if (countdownTimer != null) {
                countdownTimer.stop();
            }
        }


        /** {@inheritDoc} */
        @Override
        public void handleMsg(Message msg) {
            if (!isViewValid() || getActivity() == null || state == null) {
                return;
            }

            dismissProgress();
            if (msg.what == 10) {
                if (msg.obj instanceof SendCodeResult) {
                    dismissCaptcha();
                    state.durationSeconds = ((SendCodeResult) msg.obj).countdownSeconds;
                    state.startTimeMillis = System.currentTimeMillis();
                    // A resend restarts the countdown with the new duration and returns without
                    // reaching the base handler.
                    countdownTimer.restart(state.startTimeMillis, state.durationSeconds);
                    return;
                } else if (msg.obj instanceof LoginResult
                        && !(msg.obj instanceof CaptchaTicket)) {
                    // This check is always true here because it sits inside the what == 10 branch,
                    // so the logging branch never runs.
                    if (msg.what == 10) {
                        onCodeResult((LoginResult) msg.obj);
                    } else {
                        eventLogger.logEvent(getActivity(), "change_mobile_auth_error");
                    }
                    return;
                }
            }
            super.handleMsg(msg);
        }
    }

    /**
     * A dialog fragment to display the captcha
     */
    public static class CaptchaDialogFragment extends DialogFragment {
        private String captchaData;
        int scenario;
        TextView errorView;
        View promptView;
        EditText captchaEdit;
        CaptchaListener listener;
        private ImageView captchaImage;
        private View changeButton;

        /**
         * Creates a new dialog fragment for displaying captchas
         * @param imageData Image data to display
         * @param scenario The scenario number
         * @return A new CaptchaDialogFragment that has not been displayed.
         */
        public static CaptchaDialogFragment newInstance(String imageData, int scenario,
                CaptchaListener listener) {
            CaptchaDialogFragment fragment = new CaptchaDialogFragment();
            Bundle args = new Bundle();
            args.putString("captcha_data", imageData);
            args.putInt("captcha_scenario", scenario);
            fragment.setArguments(args);
            fragment.setListener(listener);
            return fragment;
        }

        /** {@inheritDoc} */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle args = getArguments();
            captchaData = args.getString("captcha_data");
            scenario = args.getInt("captcha_scenario");
        }

        public void setListener(CaptchaListener listener) {
            this.listener = listener;
        }

        /**
         * Updates the captcha display with different captcha data
         * @param newCaptcha Base-64 encoded captcha image.
         * @param error Error to display, if any
         */
        public void updateCaptcha(String newCaptcha, String error) {
            updateCaptcha(newCaptcha, error, scenario);
        }

        public void updateCaptcha(String newCaptcha, String error, int scenario) {
            this.scenario = scenario;
            captchaData = newCaptcha;
            if (captchaImage != null) {
                ViewGroup.LayoutParams layoutParams = captchaImage.getLayoutParams();
                try {
                    // The image is Base64 with NO_PADDING. Any failure to decode, including a null
                    // bitmap, sets the height to 0.
                    byte[] data = Base64.decode(captchaData, Base64.NO_PADDING);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    captchaImage.setImageBitmap(bitmap);
                    if (bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                        layoutParams.height = 0;
                    } else {
                        // The width is fixed by a resource and the height keeps the aspect ratio.
                        // For example, a width of 300 px and a 100x40 bitmap give a height of 120
                        // px.
                        layoutParams.width = getResources()
                                .getDimensionPixelSize(R.dimen.capture_image_width);
                        layoutParams.height = layoutParams.width * bitmap.getHeight()
                                / bitmap.getWidth();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    layoutParams.height = 0;
                }
            }
            // An empty error shows the prompt; a non-empty one replaces the prompt with the error
            // text.
            if (TextUtils.isEmpty(error)) {
                promptView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
            } else {
                promptView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(error);
            }
        }

        /**
         * Creates a dialog with buttons for canceling or confirming the captcha input.
         * @param savedInstanceState State
         * @return The dialog
         */
        @SuppressLint("InflateParams")
        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            SSAlertDialog.Builder builder =
                    AccountDelegate.getInstance().createDialog(getActivity());
            View view = getActivity().getLayoutInflater().inflate(R.layout.input_captcha_dialog,
                    null);
            captchaImage = (ImageView) view.findViewById(R.id.captcha);
            changeButton = view.findViewById(R.id.change_btn);
            captchaEdit = (EditText) view.findViewById(R.id.captcha_edit);
            errorView = (TextView) view.findViewById(R.id.error);
            promptView = view.findViewById(R.id.prompt);
            // The views exist only after this point, so this call applies the data that
            // updateCaptcha stored earlier.
            updateCaptcha(captchaData, "", scenario);
            changeButton.setOnClickListener(new CaptchaRefreshClickListener(this));
            builder.setView(view);
            // The positive button gets a null listener here and is rebound in onStart, so a click
            // does not dismiss the dialog by default.
            builder.setPositiveButton(R.string.label_ok, null);
            builder.setNegativeButton(R.string.cancel, null);
            return builder.create();
        }

        /** {@inheritDoc} */
        @Override
        public void onStart()
        {
            super.onStart();
            SSAlertDialog dialog = (SSAlertDialog) getDialog();
            if (dialog != null) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setOnClickListener(new CaptchaConfirmClickListener(this));
            }
        }

        /** {@inheritDoc} */
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (errorView != null) {
                errorView.setVisibility(View.INVISIBLE);
            }
            super.onDismiss(dialog);
        }

        public interface CaptchaListener {
            void onCaptchaRefresh();
            void onCaptchaSubmit(String captchaCode, int scenario);
        }
    }
}
