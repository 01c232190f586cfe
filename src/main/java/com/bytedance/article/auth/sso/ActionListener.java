package com.bytedance.article.auth.sso;

/**
 * Marker for a screen's listener of the single sign-on helper's actions.
 */
public interface ActionListener {
}
