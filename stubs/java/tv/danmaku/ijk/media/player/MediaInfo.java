/*
 * Stand-in for ijkplayer's tv.danmaku.ijk.media.player.MediaInfo: which decoders play the media.
 */
package tv.danmaku.ijk.media.player;

public class MediaInfo {
    public String mVideoDecoder;
    public String mVideoDecoderImpl;
    public String mAudioDecoder;
    public String mAudioDecoderImpl;
}
