package com.ss.android.newmedia.message;

import android.content.Context;

import com.ss.android.pushmanager.app.PushAppManager;

/**
 * The app's side of push messages in the main process, set up when the app data starts.
 */
public class MessageAppManager {

    private static MessageAppManager sInstance;
    private Context context;

    public static synchronized MessageAppManager getInstance() {
        if (sInstance == null) {
            sInstance = new MessageAppManager();
        }
        return sInstance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        PushAppManager.init(this.context);
    }

    public Context getContext() {
        return context;
    }
}
