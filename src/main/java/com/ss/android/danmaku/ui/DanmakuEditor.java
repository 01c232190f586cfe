/*
 * Contract for a danmaku input surface: configuration through DanmakuState, expansion, preset text
 * and submission.
 */
package com.ss.android.danmaku.ui;

import com.ss.android.article.base.danmaku.DanmakuState;

public interface DanmakuEditor {

	void setConfig(DanmakuState config);

	void submit();

	void setExpanded(boolean expand);

	DanmakuState getConfig();

	void setEditContent(String presetText);
}
