// Stand-in for the player's native stream-URL signer (tv.danmaku.ijk.media.player): URLs pass unchanged.
package tv.danmaku.ijk.media.player;

public class URLMd5Encoder {

    public static String EncoderUrl(String url, String key) {
        return url;
    }
}
