/*
 * Handler that decodes a kill request from msg.what and kills the encoded process id; all other
 * messages are ignored.
 */
package com.bytedance.frameworks.plugin.am;

import android.os.Handler;
import android.os.Message;
import android.os.Process;

class PluginActivityManagerKillHandler extends Handler {
    final PluginActivityManagerProvider provider;

    PluginActivityManagerKillHandler(PluginActivityManagerProvider provider) {
        this.provider = provider;
    }

    @Override
    public void handleMessage(Message msg) {
        // The unsigned shift keeps the top 8 bits as the type.
        int type = msg.what >>> 24;
        if (type == 1) {// kill request; the pid is in the remaining bits
            // Because the top byte is exactly 1 here, clearing bit 24 leaves the low 24 bits. For
            // example, what = 0x01003039 gives pid 12345.
            int pid = msg.what & 0xfeffffff;
            if (pid > 0) {
                try {
                    Process.killProcess(pid);
                } catch (Exception e) {
                    //just skip it
                }
            }
        }
    }
}
