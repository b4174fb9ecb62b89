package model

/** A stored value with the time (ms since the epoch) after which it no longer counts. */
data class ExpiringData<T>(val data: T?, val expiredTime: Long)
