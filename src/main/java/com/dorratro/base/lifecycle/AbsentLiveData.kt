/*
 * A LiveData that starts out null: it sets the value directly on the main thread and posts it from
 * any other thread.
 */
package com.dorratro.base.lifecycle

import androidx.lifecycle.LiveData
import app.executor.MainThreadChecker

/**
 * A LiveData class that has `null` value.
 */
class AbsentLiveData<T : Any?> private constructor() : LiveData<T>() {
    init {
        if (MainThreadChecker.isOnMainThread) {
            value = null
        } else {
            postValue(null)
        }
    }

    companion object
}
