package com.bytedance.frameworks.plugin.stub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The host activity a pending intent for a plugin activity points at: it starts the original
 * intent, nested as "target_intent", when the pending intent fires, and closes.
 */
public class RedirectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent target = getIntent().getParcelableExtra("target_intent");
        if (target != null) {
            try {
                startActivity(target);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
