/*
 * Edits either the nickname (type 1) or the description (type 2) in a single text field, with an
 * "n/max" counter and an OK button enabled only while the length lies between the min and max
 * passed in the intent. start packs the type, the limits and the old value into extras. onCreate
 * reads them, calls finish for a missing intent or an invalid type, installs input filters and
 * prefills the old value, and then refreshState sets the counter and the button. The text watcher
 * and the OK click listener receive the activity itself and work on its package-private fields.
 */
package com.ss.android.article.base.feature.user.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.settings.BaseApplication;
import com.ss.android.article.videp.R;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.activity.TitleBarActivity;

public class ModifyNameActivity extends TitleBarActivity {

    private String oldInfo;
    int type;
    int maxNum;
    int minNum;
    EditText editText;
    private TextView countView;
    int currentLength;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_modify_name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        type = intent.getIntExtra("type", 0);
        // Only types 1 and 2 are accepted; a missing extra defaults to 0 and also leads to finish.
        if (type != 1 && type != 2) {
            finish();
            return;
        }
        oldInfo = intent.getStringExtra("old_info");
        // Missing limits default to 0. With maxNum at 0, any typed text disables OK.
        maxNum = intent.getIntExtra("max_num", 0);
        minNum = intent.getIntExtra("min_num", 0);

        rightTextView.setText(R.string.ok);
        rightTextView.setOnClickListener(new ModifyNameClickListener(this));

        editText = (EditText) findViewById(R.id.edit_text);
        ViewUtils.setCursorDrawable(editText, R.drawable.material_edit_text_cursor);
        ViewUtils.setDefaultTint(editText);
        countView = (TextView) findViewById(R.id.count);

        editText.addTextChangedListener(new InputTextWatcher(this));

        InputFilter[] filters;
        // Nickname mode uses the app's shared input filters, while description mode only caps the
        // length at maxNum.
        if (type == 1) {
            setTitle(R.string.nickname);
            ((TextView) findViewById(R.id.desc)).setText(R.string.username_hint);
            filters = BaseAppData.createInputFilters();
        } else {
            setTitle(R.string.account_item_desc);
            ((TextView) findViewById(R.id.desc)).setText(R.string.modify_desc_title);
            filters = new InputFilter[] {new InputFilter.LengthFilter(maxNum)};
        }

        setupInput(oldInfo, filters);
        // Runs after setupInput, so its range check decides the OK button's final state.
        refreshState();
    }

    /**
     * Does nothing for a null activity. The argument order is type, minNum, maxNum: editUsername
     * passes 1, 2, 20 and editSignature passes 2, 0, 100.
     */
    public static void start(Activity activity, int type, int minNum, int maxNum,
                             String oldInfo) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ModifyNameActivity.class);
        intent.putExtra("max_num", maxNum);
        intent.putExtra("min_num", minNum);
        intent.putExtra("type", type);
        intent.putExtra("old_info", oldInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onResume() {
        // Requests focus on each resume and posts ModifyNameKeyboardRunnable to the main handler
        // 300 ms later. This is skipped when onCreate finished before editText was set.
        super.onResume();
        if (editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            BaseApplication.getMainHandler().postDelayed(new ModifyNameKeyboardRunnable(this), 300);
        }
    }

    /**
     * Counts the characters of the current text, using 0 when there is no text, and shows them as
     * "n/max". OK is enabled only when minNum <= n <= maxNum. For example, with limits 2 and 20,
     * one character gives "1/20" and a disabled button, while five give "5/20" and an enabled one.
     */
    void refreshState() {
        Editable editable = editText.getText();
        if (editable != null) {
            currentLength = editable.length();
        } else {
            currentLength = 0;
        }
        countView.setText(currentLength + "/" + maxNum);
        if (currentLength < minNum || currentLength > maxNum) {
            rightTextView.setEnabled(false);
        } else {
            rightTextView.setEnabled(true);
        }
    }

    /**
     * Filters are installed before setText, so TextView applies them to the prefilled value as
     * well. Empty input leaves the field blank. Otherwise the cursor is moved to the end, and OK
     * is enabled if the old value already meets minNum.
     */
    private void setupInput(String input, InputFilter[] inputFilters) {
        editText.setFilters(inputFilters);

        if (!StringUtils.isEmpty(input)) {
            editText.setText(input);

            Editable editable = editText.getText();
            int length = editable != null && editable.toString() != null ?
                    editText.getText().toString().length() : 0;
            editText.setSelection(length);
            if (input.length() >= minNum) {
                rightTextView.setEnabled(true);
            }
        }
    }
}
