/*
 * Disk image cache that deletes an entry once it is older than a given age, measured from its last
 * save. Each save stamps the file's modification time and records it in an in-memory map. get
 * checks that recorded time and falls back to the file's own timestamp for entries not yet
 * recorded, such as files written by an earlier instance.
 */
package app.image.loader.cache.disk.impl;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.BaseDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/*** 限制 DiskCache ****/
public class LimitedAgeDiskCache extends BaseDiskCache {

	private final long maxAge;
	/**
	 * Save times keyed by file. The map starts empty and is wiped by clear, so the file timestamp
	 * is the lasting record.
	 */
	private final Map<File, Long> lastUsageDates = Collections.synchronizedMap(new HashMap<File, Long>());

	public LimitedAgeDiskCache(File cacheDir, long maxAge) {
		this(cacheDir, null, DefaultConfigurationFactory.createFileNameGenerator(), maxAge);
	}

	public LimitedAgeDiskCache(File cacheDir, File reserveCacheDir, long maxAge) {
		this(cacheDir, reserveCacheDir, DefaultConfigurationFactory.createFileNameGenerator(), maxAge);
	}

	public LimitedAgeDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator, long maxAge) {
		super(cacheDir, reserveCacheDir, fileNameGenerator);
		// maxAge is taken in seconds; for example, 3600 becomes 3,600,000 ms.
		this.maxAge = maxAge * 1000; // to milliseconds
	}

	@Override
	public boolean save(String imageUri, Bitmap bitmap) throws IOException {
		boolean saved = super.save(imageUri, bitmap);
		rememberUsage(imageUri);
		return saved;
	}

	@Override
	public boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException {
		boolean saved = super.save(imageUri, imageStream, listener);
		rememberUsage(imageUri);
		return saved;
	}

	/**
	 * Remembers usage of image by setting the file's modification date to 'now'
	 * and storing that date in the inner map.
	 */
	private void rememberUsage(String imageUri) {
		File file = getFile(imageUri);
		long currentTime = System.currentTimeMillis();
		// Writing the time to the file lets an instance whose map is empty still judge age from
		// lastModified.
		file.setLastModified(currentTime);
		lastUsageDates.put(file, currentTime);
	}

	@Override
	public void clear() {
		super.clear();
		lastUsageDates.clear();
	}

	@Override
	public File get(String imageUri) {
		File file = super.get(imageUri);
		if (file != null && file.exists()) {
			boolean cached;
			Long lastUsageDate = lastUsageDates.get(file);
			// For an unrecorded file, its age comes from the modification time, and that time is
			// then stored so later gets skip the disk read.
			if (lastUsageDate == null) {
				cached = false;
				lastUsageDate = file.lastModified();
			} else {
				cached = true;
			}

			// Reads never refresh the time, so age counts from the last save: with maxAge 60, a
			// file saved at 0 s and read at 61 s is deleted.
			if (System.currentTimeMillis() - lastUsageDate > maxAge) {
				file.delete();
				lastUsageDates.remove(file);
			} else if (!cached) {
				lastUsageDates.put(file, lastUsageDate);
			}
		}
		return file;
	}

	@Override
	public boolean remove(String imageUri) {
		// The map entry is found through the same getFile mapping that rememberUsage used, so it
		// matches the key stored at save time.
		lastUsageDates.remove(getFile(imageUri));
		return super.remove(imageUri);
	}
}
