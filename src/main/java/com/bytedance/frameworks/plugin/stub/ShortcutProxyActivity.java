package com.bytedance.frameworks.plugin.stub;

/**
 * A home-screen shortcut to a plugin activity points at this host activity, which the handler
 * hook lets start as itself; like RedirectActivity it opens the plugin activity nested as
 * "target_intent" and closes.
 */
public class ShortcutProxyActivity extends RedirectActivity {
}
