package tv.fennevel.cache;

/** How long cached data stays valid, in ms; 0 = never cache. */
public class CacheConfig {

    /** Ten minutes. */
    public static final CacheConfig DEFAULT = new CacheConfig(10 * 60 * 1000L);

    public final long timeout;

    public CacheConfig(long timeout) {
        this.timeout = timeout;
    }
}
