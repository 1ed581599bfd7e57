package com.cydezo.biz.widget.video;

import com.cydezo.lib.util.logger.Logger;

/**
 * Keeps the line (CDN) the viewer picked and the stream being played, and logs playback quality
 * figures: prepare time, first-frame time, errors and the periodic play statistics. The figures
 * go to the debug log only; nothing is sent to a server.
 */
public class VideoLineManager {

    private static final String TAG = "VideoLineManager";
    private static final VideoLineManager INSTANCE = new VideoLineManager();

    private volatile String cdn = "";
    private volatile String lineIndex = "";
    private volatile String streamUrl = "";

    public static VideoLineManager getInstance() {
        return INSTANCE;
    }

    /** The chosen CDN, 1-based as text. */
    public void setCdn(String cdn) {
        this.cdn = cdn == null ? "" : cdn;
    }

    public String getCdn() {
        return cdn;
    }

    /** The chosen line group, 1-based as text. */
    public void setLineIndex(String lineIndex) {
        this.lineIndex = lineIndex == null ? "" : lineIndex;
    }

    public String getLineIndex() {
        return lineIndex;
    }

    /** The stream address being played now. */
    public void recordStreamUrl(String url) {
        this.streamUrl = url == null ? "" : url;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void reportPrepareTime(String cdnIp, int streamState, long prepareMillis) {
        Logger.tagDebug(TAG, "prepare cdn=%s line=%s ip=%s state=%d time=%dms",
                cdn, lineIndex, cdnIp, streamState, prepareMillis);
    }

    public void reportFirstFrameTime(String cdnIp, String firstFrameMillis) {
        Logger.tagDebug(TAG, "first frame cdn=%s line=%s ip=%s time=%sms",
                cdn, lineIndex, cdnIp, firstFrameMillis);
    }

    public void reportError(int what, int extra, String cdnIp) {
        Logger.tagDebug(TAG, "error cdn=%s line=%s ip=%s what=%d extra=%d url=%s",
                cdn, lineIndex, cdnIp, what, extra, streamUrl);
    }

    /**
     * @param interrupted "1" when playback was going in the period, else "0"
     * @param interruptMinutes whole minutes since the last stop
     * @param playSeconds seconds played in the period
     * @param playCount starts in the period
     */
    public void reportPlayStats(String cdnIp, String interrupted, String interruptMinutes,
                                String playSeconds, int playCount) {
        Logger.tagDebug(TAG, "stats cdn=%s line=%s ip=%s playing=%s gap=%smin played=%ss starts=%d",
                cdn, lineIndex, cdnIp, interrupted, interruptMinutes, playSeconds, playCount);
    }
}
