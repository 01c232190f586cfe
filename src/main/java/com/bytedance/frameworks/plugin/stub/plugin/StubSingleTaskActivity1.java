package com.bytedance.frameworks.plugin.stub.plugin;

import android.app.Activity;

/**
 * The stub that the plug-in framework starts a plug-in's singleTask activity in, in the ":plugin"
 * process. Android creates it itself where the handler hook can't put the plug-in's activity in
 * its place (from Android 9 on, which launches activities without the hooked message).
 */
public class StubSingleTaskActivity1 extends Activity {
}
