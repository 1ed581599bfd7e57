package tv.fennevel.cache;

class CacheExpiry {

    /** Whether data written at time is older than timeout ms; a timeout of 0 is always expired. */
    static boolean isExpired(long time, long timeout) {
        return timeout == 0 || System.currentTimeMillis() - time > timeout;
    }
}
