package com.ss.android.newmedia.feedback;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.article.videp.R;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.newmedia.activity.TitleBarActivity;

/**
 * Where the user writes a piece of feedback, with a way to reach them and a picture. Send shrinks
 * the picture off the main thread (FeedbackSubmitTask), which hands the request back (10007);
 * it is then posted on a worker thread, and the answer (10008 taken, 10009 failed) closes the
 * screen or lets the user try again.
 */
public class SubmitFeedbackActivity extends TitleBarActivity implements WeakHandler.IHandler {
    static final int MSG_SUBMIT = 10007;
    static final int MSG_SUBMIT_OK = 10008;
    static final int MSG_SUBMIT_FAILED = 10009;
    static final int REQUEST_PICK_IMAGE = 1002;

    final WeakHandler handler = new WeakHandler(this);
    String appKey;
    boolean useAnim;
    String imagePath;
    String imageDir;
    String imageFileName = "feedback_image.jpg";
    EditText inputView;
    EditText contactView;
    private TextView imageView;
    private boolean submitting;

    @Override
    protected int getLayoutId() {
        return R.layout.submit_feedback_activity;
    }

    @Override
    protected void initViews() {
        super.initViews();
        Intent intent = getIntent();
        appKey = intent.getStringExtra("key_appkey");
        useAnim = intent.getBooleanExtra("use_anim", false);
        imageDir = getCacheDir().getAbsolutePath() + "/feedback";
        setTitle(getString(R.string.feedback_title));

        inputView = (EditText) findViewById(R.id.feedback_input);
        inputView.setOnFocusChangeListener(new SubmitFocusChangeListener(this));
        contactView = (EditText) findViewById(R.id.feedback_contact);
        imageView = (TextView) findViewById(R.id.feedback_image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, REQUEST_PICK_IMAGE);
            }
        });
        if (rightTextView != null) {
            rightTextView.setText(R.string.feedback_send);
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submit();
                }
            });
        }
    }

    /**
     * The input is being written again: its empty-text mark goes.
     */
    void onInputFocused() {
        inputView.setError(null);
    }

    void submit() {
        if (submitting) {
            return;
        }
        String text = inputView.getText().toString().trim();
        if (StringUtils.isEmpty(text)) {
            ViewUtils.setRedTint(inputView);
            inputView.setTag(Boolean.TRUE);
            UIUtils.displayToast(this, R.string.feedback_empty);
            return;
        }
        submitting = true;
        String contact = contactView.getText().toString().trim();
        if (!StringUtils.isEmpty(imagePath)) {
            new FeedbackSubmitTask(this, contact, text).start();
        } else {
            FeedbackRequest request = new FeedbackRequest();
            request.appKey = appKey;
            request.contactInfo = contact;
            request.feedbackText = text;
            handler.sendMessage(handler.obtainMessage(MSG_SUBMIT, request));
        }
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_SUBMIT:
                final FeedbackRequest request = (FeedbackRequest) msg.obj;
                new Thread("FeedbackPost") {
                    @Override
                    public void run() {
                        boolean ok;
                        try {
                            ok = request.post();
                        } catch (Exception e) {
                            ok = false;
                        }
                        handler.sendEmptyMessage(ok ? MSG_SUBMIT_OK : MSG_SUBMIT_FAILED);
                    }
                }.start();
                break;
            case MSG_SUBMIT_OK:
                submitting = false;
                UIUtils.displayToast(this, R.string.feedback_sent);
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case MSG_SUBMIT_FAILED:
                submitting = false;
                UIUtils.displayToast(this, R.string.feedback_send_failed);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null
                && data.getData() != null) {
            String path = getPath(data.getData());
            if (!StringUtils.isEmpty(path)) {
                imagePath = path;
                imageView.setText(path.substring(path.lastIndexOf('/') + 1));
            }
        }
    }

    private String getPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
