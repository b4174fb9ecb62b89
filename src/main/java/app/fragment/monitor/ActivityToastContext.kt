/*
 * A scope key element that holds an activity by weak reference and adds nothing else.
 */
package app.fragment.monitor

import androidx.fragment.app.FragmentActivity
import app.scope.ScopeKeyElement
import java.lang.ref.WeakReference

class ActivityToastContext(private val activityRef: WeakReference<FragmentActivity>) : ScopeKeyElement()
