/*
 * Contract for a disk-backed image cache: images are saved under their URI from a Bitmap or a
 * stream, looked up and removed by key, and the whole cache can be cleared or closed.
 */
package app.image.loader.cache.disk;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface DiskCache {
   
   File getDirectory();

   boolean save(String imageUri, Bitmap bitmap) throws IOException;

   boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException;

   void clear();

    boolean remove(String cacheKey);

    File get(String cacheKey);

   void close();
}
