// Stand-in for the Weibo SDK's share API (IWeiboShareAPI), under the obfuscated name
// com.sina.weibo.sdk.api.a.f that the app's code writes: a() is whether the Weibo app is
// installed, b() registers the app, a(Activity, h) sends a share, a(Intent, e.a_2) hands a returned
// answer to the app's handler.
package com.sina.weibo.sdk.api.a;

import android.app.Activity;
import android.content.Intent;

public interface f {
    boolean a();

    boolean b();

    boolean a(Activity activity, h request);

    boolean a(Intent intent, e.a_2 handler);
}
