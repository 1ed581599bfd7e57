/*
 * Loads a whole GIF in read and then serves frames from memory. Glide's decoder parses the stream,
 * each frame is copied into a bitmap of its own with its delay stored at the same index, and the
 * decoder is cleared. PROVIDER gives the decoder fresh buffers and bitmaps, and its release
 * methods do nothing.
 */
package com.cydezo.biz.spannable.span;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes every frame of a GIF up front (with Glide's GIF decoder), so frames can be read by index.
 */
class GifDecoder {
    /**
     * frames and delays grow together and share indexes; a second read appends to what the first
     * one stored.
     */
    private final List<Bitmap> frames = new ArrayList<>();
    private final List<Integer> delays = new ArrayList<>();

    private static final com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider PROVIDER =
            new com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider() {
                @Override
                public Bitmap obtain(int width, int height, Bitmap.Config config) {
                    return Bitmap.createBitmap(width, height, config);
                }

                @Override
                public void release(Bitmap bitmap) {
                }

                @Override
                public byte[] obtainByteArray(int size) {
                    return new byte[size];
                }

                @Override
                public void release(byte[] bytes) {
                }

                @Override
                public int[] obtainIntArray(int size) {
                    return new int[size];
                }

                @Override
                public void release(int[] array) {
                }
            };

    /** Reads and decodes the whole stream; returns the decoder status (0 = ok). */
    int read(InputStream in) {
        StandardGifDecoder decoder = new StandardGifDecoder(PROVIDER);
        int size;
        try {
            // available() serves only as a size hint; if it throws, 0 is passed instead.
            size = in.available();
        } catch (IOException e) {
            size = 0;
        }
        int status = decoder.read(in, size);
        // Stops at the first frame that fails to decode, so getFrameCount can be lower than the
        // decoder's frame count.
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            // advance moves the decoder to frame i before getNextFrame decodes it.
            decoder.advance();
            Bitmap frame = decoder.getNextFrame();
            if (frame == null) {
                break;
            }
            // The copy is an immutable ARGB_8888 bitmap that belongs only to this list and is
            // unaffected by what the decoder does after.
            frames.add(frame.copy(Bitmap.Config.ARGB_8888, false));
            delays.add(decoder.getDelay(i));
        }
        // The decoder goes as soon as the frames are copied; the returned status still reflects
        // the parse.
        decoder.clear();
        return status;
    }

    int getFrameCount() {
        return frames.size();
    }

    Bitmap getFrame(int index) {
        // index must be below getFrameCount, and getDelay takes the same range.
        return frames.get(index);
    }

    int getDelay(int index) {
        return delays.get(index);
    }
}
