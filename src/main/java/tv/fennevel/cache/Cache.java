/*
 * The key-to-entry storage contract, which CacheWrapper both implements and wraps. get returns
 * null when a key is absent.
 */
package tv.fennevel.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Stores cache entries by key. */
interface Cache<T> {

    void put(@NonNull String key, @NonNull CacheEntry<T> entry);

    @Nullable
    CacheEntry<T> get(@NonNull String key);

    void remove(@NonNull String key);

    void clear();
}
