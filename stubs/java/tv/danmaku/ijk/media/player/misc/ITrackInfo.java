/*
 * Stand-in for ijkplayer's tv.danmaku.ijk.media.player.misc.ITrackInfo: one track of the media.
 */
package tv.danmaku.ijk.media.player.misc;

public interface ITrackInfo {
}
