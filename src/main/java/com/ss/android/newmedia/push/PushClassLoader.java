/*
 * Class loader for push processes: its static block maps push-channel and vendor push receiver and
 * service class names to default receiver and service classes in the inherited replaceClasses
 * table, then installs a factory that builds this loader. The mappings and factory are registered
 * once, when the class is first initialised.
 */
package com.ss.android.newmedia.push;

import com.ss.android.push.ProcessClassLoader;

public class PushClassLoader extends ProcessClassLoader {

    static {
        replaceClasses.put("com.bytedance.common.wschannel.server.WsChannelReceiver",
              "com.ss.android.push.DefaultReceiver");
        replaceClasses.put("com.bytedance.common.wschannel.server.WsChannelService",
              "com.ss.android.push.DefaultService");
        replaceClasses.put("com.meizu.cloud.pushsdk.NotificationService",
              "com.ss.android.push.DefaultService");
        replaceClasses.put("com.meizu.cloud.pushsdk.SystemReceiver",
              "com.ss.android.push.DefaultReceiver");
        replaceClasses.put("com.ss.android.article.videp.MzPushMsgReceiver",
              "com.ss.android.push.DefaultReceiver");

        setFactory(new PushClassLoaderFactory());
    }


    public PushClassLoader( String name, ClassLoader parent ) {
        super(name, parent);
    }


}
