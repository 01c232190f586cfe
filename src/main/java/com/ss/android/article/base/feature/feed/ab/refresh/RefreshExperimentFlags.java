/*
 * Decodes one experiment integer into four read-only settings at construction: tab refresh, float
 * refresh, refresh mode and new-user.
 */
package com.ss.android.article.base.feature.feed.ab.refresh;

public class RefreshExperimentFlags {
    private int refreshMode;

    private boolean isTabRefreshEnabled;
    private boolean isFloatRefreshEnabled;
    private boolean isNewUserEnabled;

    /**
     * @param flags 按位：bit4 顶部刷新，bit3 浮动刷新，bit2 是否启用刷新模式，bit1 刷新模式(1:模式1，0:模式2)，bit0 新用户
     */
    public RefreshExperimentFlags(int flags) {
        // Shifting right by n and taking the remainder by 2 tests bit n. For flags 22 (binary
        // 10110), tab refresh is on, float refresh off, the mode bit set, bit1 set and new-user
        // off.
        isTabRefreshEnabled = ((flags >> 4) % 2) == 1;
        isFloatRefreshEnabled = ((flags >> 3) % 2) == 1;
        isNewUserEnabled = (flags % 2) == 1;
        boolean modeEnabled = ((flags >> 2) % 2) == 1;
        // A cleared bit2 gives mode 0. Otherwise bit1 selects mode 1 when set and mode 2 when
        // clear, so 22 yields mode 1.
        if (modeEnabled)
            refreshMode = ((flags >> 1) % 2) == 1 ? 1 : 2;
        else
            refreshMode = 0;
    }

    public int getRefreshMode() {
        return refreshMode;
    }

    public boolean isTabRefreshEnabled() {
        return isTabRefreshEnabled;
    }

    public boolean isFloatRefreshEnabled() {
        return isFloatRefreshEnabled;
    }

    public boolean isNewUserEnabled() {
        return isNewUserEnabled;
    }
}
