/*
 * An observer that throws a NullPointerException for every value it receives.
 */
package com.dorratro.base.extensions

import androidx.lifecycle.Observer

class ObserveSnapshotObserver : Observer<Any> {
    override fun onChanged(t: Any) {
        throw NullPointerException()
    }
}
