/*
 * Tracks soft keyboard height for an activity by comparing the decor view's visible display frame
 * against a baseline height. Adding a listener registers a single KeyboardLayoutListener, which
 * calls dispatchHeight with each new height. dispatchHeight notifies listeners when the height
 * changes, then removes the layout listener once the keyboard is hidden and no listeners remain.
 * For a SwipeHost activity, a KeyboardResetListener sets the heights back to -1 on window mode
 * changes. Static helpers focus an EditText and show the keyboard, toggle focusability, and
 * estimate keyboard visibility from a single window.
 */
package com.ss.android.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.bytedance.common.utility.collection.ListenerContainer;
import com.ss.android.common.app.SwipeHost;

public class SoftKeyboardHelper {

	public interface OnHeightChangeListener {
		public void onHeightChanged(int height);
	}

	private int keyboardHeight;
	private boolean keyboardShown = false;
	View decorView;
	ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	boolean listening = true;
	final Rect visibleFrame;
	int previousHeight = -1;
	int baseHeight = -1;

	private ListenerContainer<OnHeightChangeListener> listeners = new ListenerContainer<OnHeightChangeListener>();
	int windowMode = 0;

	/**
	 * A height must be strictly greater than this value, 60dp in pixels, to count as shown. A
	 * height exactly equal to it counts as hidden.
	 */
	private int minKeyboardHeight = ViewUtils.dpToPx(60f);

	/**
	 * Takes the baseline from the frame visible now, so the keyboard should be hidden when the
	 * helper is built.
	 */
	public SoftKeyboardHelper(Activity activity) {

		decorView = activity.getWindow().getDecorView();
		visibleFrame = new Rect();
		decorView.getWindowVisibleDisplayFrame(visibleFrame);
		baseHeight = visibleFrame.height();
		previousHeight = baseHeight;
		if(activity instanceof SwipeHost) {

			((SwipeHost)activity).registerLifecycleListener(new KeyboardResetListener(this));
		}
	}

	public void addListener(OnHeightChangeListener listener) {

		if(listener != null) {

			this.listeners.add(listener);
			// Registers at most one layout listener, because the field is checked for null first.
			registerLayoutListener();
		}
	}

	public void removeListener(OnHeightChangeListener listener) {

		if(listener != null) {

			this.listeners.remove(listener);
			unregisterIfIdle();
		}
	}

	private void registerLayoutListener() {

		if(this.layoutListener == null) {

			this.layoutListener = new KeyboardLayoutListener(this);
			this.decorView.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
		}
	}

	void unregisterLayoutListener() {

		if(this.layoutListener != null && decorView != null) {

			this.decorView.getViewTreeObserver().removeGlobalOnLayoutListener(this.layoutListener);
			this.layoutListener = null;
		}
	}

	void dispatchHeight(int height) {

		// Recomputed on every dispatch, even when the height matches the last one and no listener
		// is called.
		keyboardShown = height > minKeyboardHeight;
		if(this.keyboardHeight != height) {

			this.keyboardHeight = height;
			for(OnHeightChangeListener listener : listeners) {

				listener.onHeightChanged(this.keyboardHeight);
			}
		}
		// While the keyboard stays shown, the layout listener is kept even after the last listener
		// is removed, so a later hide is still seen. A later addListener registers it again.
		unregisterIfIdle();
	}

	private void unregisterIfIdle() {

		if(!keyboardShown && listeners.isEmpty()) {

			unregisterLayoutListener();
		}
	}

	public boolean isKeyboardShown() {

		return keyboardShown;
	}

	/*
	 * ========================
	 * == Keyboard Utilities ==
	 * ========================
	 */

	public static void focusAndShowKeyboard(EditText editText) {

		if(editText != null) {

			makeFocusable(editText);
			editText.requestFocus();
			CharSequence text = editText.getText();
			// reset the text and move the cursor to the end
			editText.setText(text);
			int len;
			if(TextUtils.isEmpty(text)) {

				len = 0;
			}
			else {

				len = text.length();
			}
			editText.setSelection(len);

			InputMethodManager imm = (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Show soft keyboard
			imm.showSoftInput(editText, 0);
		}
	}

	public static void makeFocusable(EditText editText) {

		if(editText != null && ! editText.isFocusable()) {

			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
			editText.setLongClickable(true);
		}
	}

	public static void makeUnfocusable(EditText editText) {

		if(editText != null && editText.isFocusable()) {

			editText.setFocusable(false);
			editText.setFocusableInTouchMode(false);
			editText.setLongClickable(false);
			ViewParent parent = editText.getParent();
			if(parent != null) {

				parent.clearChildFocus(editText);
			}
		}
	}


	/**
	 * Determine if keyboard is visible
	 * @param window The window
	 * @return True if keyboard visible
	 */
	public static boolean isKeyboardVisible(Window window) {

		boolean result = false;
		if(window != null && window.getDecorView() != null) {

			Rect r = new Rect();
			window.getDecorView().getWindowVisibleDisplayFrame(r);
			// The keyboard counts as visible when the visible frame is under 70% of the decor
			// height. For example, a 2000px decor gives a 1400px threshold, so a 1200px frame
			// returns true.
			if(r.height() < (window.getDecorView().getHeight() * .7)) {

				result = true;
			}
		}
		return result;
	}
}
