package tv.fennevel.cache;

/** Cached data with the time it was written and the config it was written under. */
class CacheEntry<T> {

    T data;
    long timestamp;
    CacheConfig config;

    CacheEntry(T data, long timestamp, CacheConfig config) {
        this.data = data;
        this.timestamp = timestamp;
        this.config = config;
    }
}
