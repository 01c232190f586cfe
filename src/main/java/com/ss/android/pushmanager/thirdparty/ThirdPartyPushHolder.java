package com.ss.android.pushmanager.thirdparty;

import android.content.Context;

import com.example.standin.StandInPushChannel;
import com.ss.android.newmedia.message.PushRegisterResultStore;
import com.ss.android.pushmanager.client.PushManagerHolder;

/**
 * Registers the app with a push channel (1 the app's own connection, 6, 7, 8 the vendors') and
 * hands what the channel delivers to PushManagerHolder, and its answer to the registration (a
 * token or an error) to PushRegisterResultStore, which reports it to the server. The channels
 * themselves are hosts: here the stand-in channel of stubs/.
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
        StandInPushChannel.register(context, type, new StandInPushChannel.Receiver() {
            @Override
            public void onMessage(Context ctx, int from, String payload) {
                PushManagerHolder.getInstance().onMessage(ctx, from, payload);
            }

            @Override
            public void onRegistered(Context ctx, int from, String token) {
                PushRegisterResultStore.getInstance().saveRegisterSuccess(ctx, from, token);
            }

            @Override
            public void onRegisterFailed(Context ctx, int from, String error) {
                PushRegisterResultStore.getInstance().saveRegisterFail(ctx, from, error);
            }
        });
    }

    public void unregisterPush(Context context, int type) {
        StandInPushChannel.unregister(type);
    }
}
