/*
 * Holds the listener type that receives a loaded config's patch array.
 */
package com.ss.android.saveu.download;

import org.json.JSONArray;

public class ConfigListeners {

    public interface ConfigLoadedListener {
        void onConfigLoaded(JSONArray patches);
    }
}
