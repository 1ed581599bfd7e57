// Stand-in for the ijkplayer library (tv.danmaku.ijk.media.player): stream information.
package tv.danmaku.ijk.media.player;

public class MediaInfo {

    public IjkMediaMeta mMeta = new IjkMediaMeta();
}
