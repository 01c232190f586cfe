/*
 * Bottom dialog that hosts a copy of a DanmuEditBlock for typing with the keyboard up. showInput
 * dismisses any dialog still held by the weak static reference before it shows a new one. The
 * constructor copies the source block's text and marks the copy's config as shown and inited.
 * onCreate styles the window and wires InputShowListener to raise the keyboard and
 * InputDismissListener to return the text through the weakly held callback.
 */
package com.ss.android.danmaku.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.ss.android.article.base.danmaku.DanmakuState;
import com.ss.android.article.videp.R;
import com.ss.android.common.ui.view.ActivityDialog;
import com.ss.android.common.util.RefUtils;

import java.lang.ref.WeakReference;

public class InputDialog extends ActivityDialog {

	/**
	 * Weak, so the static field does not keep a dismissed dialog or its activity alive.
	 */
	private static WeakReference<InputDialog> currentInstance;

	public interface InputCallback {
		void onSubmit(CharSequence inputText);
	}

	final DanmuEditBlock editBlock;
	/**
	 * Weak, so the callback is reached only while something else still holds it.
	 */
	final WeakReference<InputCallback> callbackRef;
	Activity activity;

	public static void showInput(Activity activity, InputCallback callback,
			DanmuEditBlock sourceEdit) {
		InputDialog inputDialog = RefUtils.dereference(currentInstance);
		if (inputDialog != null) {
			inputDialog.dismiss();
		}

		currentInstance = null;

		// With a null activity, the old dialog is still dismissed, but no new one is shown.
		if (activity != null) {
			InputDialog dialog = new InputDialog(activity, callback, sourceEdit);
			// 弹出软键盘
			dialog.show();
			currentInstance = new WeakReference<>(dialog);
		}
	}

	public static void dismissInput() {
		InputDialog inputDialog = RefUtils.dereference(currentInstance);
		if (inputDialog != null) {
			inputDialog.dismiss();
			currentInstance = null;
		}
	}

	public InputDialog(Activity activity, InputCallback callback, DanmuEditBlock sourceEdit) {
		super(activity);
		this.activity = activity;
		editBlock = DanmuEditBlock.copyOf(sourceEdit);
		editBlock.setInputText(sourceEdit.getInputEditTxt().getText());
		callbackRef = new WeakReference<>(callback);
		// The copy gets these flags; the source block's config is not touched here.
		DanmakuState state = editBlock.getConfig();
		state.shown = true;
		state.inited = true;
		editBlock.setConfig(state);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// Without a window there is nothing to show, so the dialog dismisses itself before any
		// setup.
		if (window == null) {
			dismiss();
			return;
		}
		window.setDimAmount(0F);
		window.setWindowAnimations(R.style.danmaku_input_dialog_animation);
		setContentView(editBlock);
		// Tapping outside the dialog dismisses it, which through InputDismissListener still passes
		// the text back.
		setCanceledOnTouchOutside(true);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		setOnDismissListener(new InputDismissListener(this));
		setOnShowListener(new InputShowListener(this));
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		Window window = getWindow();
		if (window != null) {
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					getContext().getResources().getDimensionPixelSize(R.dimen.danmu_edit_blick_height));
			window.setGravity(Gravity.BOTTOM);
		}
	}
}
