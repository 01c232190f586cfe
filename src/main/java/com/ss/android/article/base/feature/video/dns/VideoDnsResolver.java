package com.ss.android.article.base.feature.video.dns;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Hands a video url to the player and tells which address it was sent to. Only the system
 * resolver is used, inside the player's own connection, so no address is known here.
 */
public class VideoDnsResolver {

    private static final VideoDnsResolver instance = new VideoDnsResolver();

    public static VideoDnsResolver getInstance() {
        return instance;
    }

    /**
     * @return the address used for the url's host, or null when the system resolves it
     */
    public String setDataSource(IMediaPlayer player, String url) throws IOException {
        player.setDataSource(url);
        return null;
    }
}
