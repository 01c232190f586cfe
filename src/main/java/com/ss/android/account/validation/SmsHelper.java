package com.ss.android.account.validation;

import android.content.Context;

/**
 * The resend countdown of the mobile code dialogs: CountdownHelper under the name that they use.
 * Started once a code is sent, it tells the callback the seconds left each second; at 0 the code
 * may be sent again.
 */
public class SmsHelper extends CountdownHelper {

    public interface Callback {
        void onError(int secondsLeft);
    }

    public SmsHelper(Context context, final Callback callback) {
        super(context, new TickListener() {
            @Override
            public void onTick(int remainder) {
                callback.onError(remainder);
            }
        });
    }
}
