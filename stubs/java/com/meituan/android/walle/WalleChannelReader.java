// Stand-in for Walle (com.meituan.android.walle:library): reads the channel that Walle writes into the APK signing block.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return getChannel(context, null);
    }

    /** The channel written into the installed APK, or defaultChannel when there is none. */
    public static String getChannel(Context context, String defaultChannel) {
        try {
            String apk = context.getApplicationInfo().sourceDir;
            String json = readBlock(apk);
            if (json != null) {
                String channel = new JSONObject(json).optString("channel", null);
                if (channel != null) return channel;
            }
        } catch (Exception ignored) {
        }
        return defaultChannel;
    }

    /** Finds the id-value pair CHANNEL_BLOCK_ID in the APK Signing Block that precedes the central directory. */
    private static String readBlock(String path) throws Exception {
        if (path == null) return null;
        try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
            long len = f.length();
            for (long eocd = len - 22; eocd >= Math.max(0, len - 22 - 0xffff); eocd--) {
                f.seek(eocd);
                if (Integer.reverseBytes(f.readInt()) != 0x06054b50) continue;
                f.seek(eocd + 16);
                long cd = Integer.reverseBytes(f.readInt()) & 0xffffffffL;
                if (cd < 24) return null;
                byte[] footer = new byte[24];
                f.seek(cd - 24);
                f.readFully(footer);
                ByteBuffer fb = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN);
                long size = fb.getLong(0);
                if (!"APK Sig Block 42".equals(new String(footer, 8, 16, "US-ASCII"))) return null;
                byte[] block = new byte[(int) (size - 24)];
                f.seek(cd - size);
                f.readFully(block);
                ByteBuffer b = ByteBuffer.wrap(block).order(ByteOrder.LITTLE_ENDIAN);
                while (b.remaining() >= 12) {
                    long pairLen = b.getLong();
                    int id = b.getInt();
                    byte[] value = new byte[(int) pairLen - 4];
                    b.get(value);
                    if (id == CHANNEL_BLOCK_ID) return new String(value, "UTF-8");
                }
                return null;
            }
        }
        return null;
    }
}
