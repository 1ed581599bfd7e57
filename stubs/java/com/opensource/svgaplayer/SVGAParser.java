// Stand-in for the SVGA player (com.opensource.svgaplayer): SVGA files are not decoded, so parsing reports onError and an animation ends at once.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
    }

    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback, boolean closeInputStream) {
        if (closeInputStream && inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
        // Every call posts onError on the main thread and never decodes. The library's parser
        // decodes the stream and calls onComplete.
        fail(callback);
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        fail(callback);
    }

    private void fail(ParseCompletion callback) {
        if (callback != null) {
            handler.post(callback::onError);
        }
    }
}
