/*
 * Extracts a zip archive into a directory, streaming each entry through one 8 KB buffer. unzip
 * throws IOException on a read or write failure, while unzipFile turns that into false. Callers
 * that must tell a partial extraction from a failed start call unzip.
 */
package com.cydezo.lib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileCopyUtils {

    /**
     * Extracts the zip archive into the directory; entries that would leave it are skipped. A read
     * or write failure throws, so callers can tell a partial extraction from a finished one.
     */
    public static boolean unzip(File archive, File dstDir) throws IOException {
        if (archive == null || !archive.isFile() || dstDir == null) {
            return false;
        }
        FileUtils.createOrExistsDir(dstDir);
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(archive))) {
            // The trailing separator stops a sibling such as "out2" from passing the prefix check
            // for "out".
            String root = dstDir.getCanonicalPath() + File.separator;
            byte[] buf = new byte[8192];
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(dstDir, entry.getName());
                // Canonical paths resolve ".." and symbolic links, so an entry such as "../x"
                // lands outside root and is skipped.
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                FileUtils.createOrExistsDir(out.getParentFile());
                // An existing file is overwritten; the read loop stops at the end of the current
                // entry, where ZipInputStream returns -1.
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = zin.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                }
            }
            return true;
        }
    }

    public static boolean unzipFile(File archive, File dstDir) {
        try {
            return unzip(archive, dstDir);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
