// Stand-in for the ijkplayer library (tv.danmaku.ijk.media.player): stream metadata.
package tv.danmaku.ijk.media.player;

import android.os.Bundle;

public class IjkMediaMeta {

    /**
     * Starts empty here; the library fills it from the stream.
     */
    public final Bundle mMediaMeta = new Bundle();

    public String getString(String key) {
        return mMediaMeta.getString(key);
    }

    public int getInt(String key, int defaultValue) {
        String value = getString(key);
        try {
            return value == null ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
