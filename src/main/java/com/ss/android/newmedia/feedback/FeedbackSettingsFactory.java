/*
 * Lazy factory that builds the single FeedbackSettings instance, ignoring every creation argument
 * it is given.
 */
package com.ss.android.newmedia.feedback;

import com.bytedance.article.common.util.LazyValue;

final class FeedbackSettingsFactory extends LazyValue<FeedbackSettings> {
    @Override
    protected FeedbackSettings create(Object[] args) {
        return createSettings(args);
    }

    protected FeedbackSettings createSettings(Object... args) {
        return new FeedbackSettings();
    }

}
