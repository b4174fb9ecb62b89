/*
 * Enumerates three cache strategies, with HASH_MAP held privately as default.
 */
package cache

enum class CacheType {
    SPARSE_ARRAY, HASH_MAP, NO_CACHE;

    companion object {
        private val defaultStrategy = HASH_MAP
    }
}
