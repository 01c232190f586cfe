package com.ss.android.pushmanager.thirdparty;

import android.content.Context;

import com.example.standin.StandInPushChannel;
import com.ss.android.pushmanager.client.PushManagerHolder;

/**
 * Registers the app with a push channel (1 the app's own connection, 6, 7, 8 the vendors') and
 * hands what the channel delivers to PushManagerHolder. The channels themselves are hosts: here
 * the stand-in channel of stubs/.
 */
public class ThirdPartyPushHolder {

    private static ThirdPartyPushHolder sInstance;

    public static synchronized ThirdPartyPushHolder getInstance() {
        if (sInstance == null) {
            sInstance = new ThirdPartyPushHolder();
        }
        return sInstance;
    }

    public void registerPush(Context context, int type) {
        StandInPushChannel.register(type, new StandInPushChannel.Receiver() {
            @Override
            public void onMessage(Context ctx, int from, String payload) {
                PushManagerHolder.getInstance().onMessage(ctx, from, payload);
            }
        });
    }

    public void unregisterPush(Context context, int type) {
        StandInPushChannel.unregister(type);
    }
}
