/*
 * Avatar and user-name screen: it finds the avatar, name field, confirm button and skip view and
 * attaches the package's click listeners to them. It implements ProfileEditView so an
 * AvatarNamePresenter can show the avatar, a picture chooser, a name dialog, toasts and loading.
 * While visible, it stays registered on MessageBus, so a SignalParams event makes the presenter
 * skip the name step. initData builds eventParams from the host activity, and
 * ProfileConfirmClickListener reads it.
 */
package com.ss.android.account.v2.view;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.android.account.customview.dialog.AccountLoginDialog;
import com.ss.android.account.presenter.BaseAccountFragment;
import com.ss.android.account.presenter.BasePresenter;
import com.ss.android.account.params.SignalParams;
import com.ss.android.account.v2.flow.AvatarNamePresenter;
import com.ss.android.account.validation.AccountUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.common.ui.view.ChoosePicDialog;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.image.AsyncImageView;
import com.ss.android.image.Image;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.messagebus.Subscriber;
import com.ss.android.theme.DialogHelper;
import com.bytedance.common.utility.UIUtils;

import java.io.File;

import org.json.JSONObject;

public class ProfileFragment extends BaseAccountFragment implements ProfileEditView {

    private AsyncImageView avatarView;
    EditText nameInput;
    private Button confirmButton;
    private TextView skipView;
    /**
     * Created once by showAvatarCropper and reused on later calls.
     */
    private Dialog avatarDialog;
    private SSAlertDialog modifyDialog;
    JSONObject eventParams;
    private Dialog loadingDialog;

    @Override
    protected BasePresenter createPresenter(Context context) {
        // Goes through newPresenter, which a subclass can override to supply another
        // AvatarNamePresenter.
        return newPresenter(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_profile_fragment;
    }

    @Override
    protected void initViews(View view) {
        avatarView = (AsyncImageView) view.findViewById(R.id.img_avatar);
        AccountUtils.setupAvatarView(avatarView);
        nameInput = (EditText) view.findViewById(R.id.edt_user_name);
        confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        skipView = (TextView) view.findViewById(R.id.tv_skip);
    }

    @Override
    protected void initData() {
        initEventParams();
    }

    private void initEventParams() {
        // Uses the same rules as the password screen: an AccountLoginActivity host supplies source
        // and position, and any other host gets OTHERS. Unlike that screen, nothing is passed to
        // the presenter.
        if (getActivity() instanceof AccountLoginActivity) {
            Pair<AccountLoginDialog.Source, AccountLoginDialog.Position> posAndSource
                    = ((AccountLoginActivity) getActivity()).getSourceAndPosition();
            eventParams = JsonUtils.putPairs(JsonUtils.newJsonObjectPair("source", posAndSource.first
                    .source), new String[]{"position", posAndSource.second.position});
        } else {
            eventParams = JsonUtils.putPairs(JsonUtils.newJsonObjectPair("source", AccountLoginDialog
                    .Source.OTHERS.source), new String[]{"position", AccountLoginDialog.Position.OTHERS
                    .position});
        }
    }

    @Override
    protected void bindViews(View contentView, Bundle savedInstanceState) {

    }

    @Override
    protected void setupWidgets(View view) {
        avatarView.setOnClickListener(new ProfileAvatarClickListener(this));
        confirmButton.setOnClickListener(new ProfileConfirmClickListener(this));
        skipView.setOnClickListener(new ProfileSubmitClickListener(this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Calls onHiddenChanged(false) so the fragment registers on MessageBus when first shown,
        // not only after it is hidden and shown again.
        onHiddenChanged(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters so bus events no longer reach a fragment without views, then closes every
        // dialog it may have open, the loading one included.
        MessageBus.unregister(this);
        if (avatarDialog != null && avatarDialog.isShowing()) {
            avatarDialog.dismiss();
        }
        if (modifyDialog != null && modifyDialog.isShowing()) {
            modifyDialog.dismiss();
        }
        hideLoading();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Registers only while visible, so a SignalParams event posted while the fragment is
        // hidden does not skip the name step.
        if (hidden) {
            MessageBus.unregister(this);
        } else {
            MessageBus.register(this);
        }
    }

    protected AvatarNamePresenter newPresenter(Context context) {
        return new AvatarNamePresenter(context);
    }

	@Override
	public void showAvatar(Image image) {
		// Evicts the local URI from Fresco's pipeline cache before setting the image, so a new
		// file saved at the same URI is not shown from an old cached copy.
		Uri uri = Uri.parse(image.local_uri);
		com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline()
		.evictFromCache(uri);
		avatarView
		.setImage(image);
	}

    @Override
    public void showToast(String message) {
        UIUtils.showToast(getActivity(), 0, message);
    }

    @Override
    public void showAvatarCropper(File photoFile) {
        // The chooser is built from the first photoFile's folder and name and then reused, so a
        // different file passed on a later call is not picked up.
        if (avatarDialog == null) {
            avatarDialog = new ChoosePicDialog(getActivity(),
                    this, 100, 101, photoFile.getParent(), photoFile.getName());

        }
        avatarDialog.show();
    }

    @Override
    public void showModifyDialog(String message, final boolean saveName) {
        // Each call builds a new dialog and replaces the field. The negative account_use button
        // gets DefaultNameConfirmListener with saveName, and the positive account_go_to_modify
        // button gets AmendNameCancelListener.
        modifyDialog = DialogHelper.createAlertDialogBuilder(getActivity())
                .setMessage(message)
                .setNegativeButton(getString(R.string.account_use), new DefaultNameConfirmListener(this, saveName))
                .setPositiveButton(getString(R.string.account_go_to_modify), new AmendNameCancelListener(this))
                .show();
    }

    @Override
    public void showLoading() {
        // Does nothing when detached. Otherwise it creates the loading dialog once, with
        // ProfileDismissListener, and reuses it.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (loadingDialog == null) {
                loadingDialog = DialogHelper.createProgressDialog(activity);
                loadingDialog
                        .setOnDismissListener(new ProfileDismissListener(this));
            }
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        // Also called from onDestroyView, so it must tolerate a dialog that was never created.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Subscriber
    public void onBackEvent(SignalParams params) {
        ((AvatarNamePresenter) getPresenter()).skipNameSetup();
    }

    /**
     * Passes the name to the presenter's trackEvent; nothing is stored here.
     */
    void saveUserName(String userName) {
        ((AvatarNamePresenter) getPresenter()).trackEvent(userName);
    }

}
