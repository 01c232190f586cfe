/*
 * Serializable record of one Weixin share, made up of its scene, ids and display mode, which
 * WeixinResultActivity reads to log the share's outcome.
 */
package com.ss.android.article.base.feature.action.weixin;

import com.ss.android.article.base.feature.action.VideoActionDialog;

import java.io.Serializable;

public class WeixinShareEntry implements Serializable {
    public long adId;
    public VideoActionDialog.DisplayMode displayMode;
    public long groupId;
    public boolean isChannelInShareBtn;
    public long pgcId;
    /**
     * 0 is logged as a chat share; any other value is logged as a moments share.
     */
    public int scene = 0;

    public WeixinShareEntry(int _scene) {
        this.scene = _scene;
    }
}
