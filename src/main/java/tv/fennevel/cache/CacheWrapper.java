/*
 * Writes go to both the memory LRU and the delegate. Reads try memory first; on a miss they load
 * from the delegate and keep the result in memory, so later reads of that key skip the delegate.
 */
package tv.fennevel.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;

/** Keeps recently used entries in memory in front of another cache. */
class CacheWrapper<T> implements Cache<T> {

    /**
     * LruCache's default sizeOf counts each entry as 1, so this is an entry count: the 33rd
     * distinct key evicts the least recently used one.
     */
    private static final int MEMORY_ENTRIES = 32;
    private final LruCache<String, CacheEntry<T>> memory = new LruCache<>(MEMORY_ENTRIES);
    private final Cache<T> delegate;

    CacheWrapper(Cache<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void put(@NonNull String key, @NonNull CacheEntry<T> entry) {
        memory.put(key, entry);
        delegate.put(key, entry);
    }

    @Nullable
    @Override
    public CacheEntry<T> get(@NonNull String key) {
        CacheEntry<T> entry = memory.get(key);
        if (entry == null) {
            entry = delegate.get(key);
            if (entry != null) {
                // A delegate miss is not remembered, so every read of an absent key reaches the
                // delegate.
                memory.put(key, entry);
            }
        }
        return entry;
    }

    @Override
    public void remove(@NonNull String key) {
        memory.remove(key);
        delegate.remove(key);
    }

    @Override
    public void clear() {
        memory.evictAll();
        delegate.clear();
    }
}
