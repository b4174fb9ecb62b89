/*
 * Callbacks for each fragment lifecycle step. Most of them also carry an isMainTab flag;
 * pre-create and destroy pass only the fragment.
 */
package app.fragment.monitor

interface FragmentListener {
    fun onFragmentAttached(fragment: VisibilityListener, isMainTab: Boolean)
    fun onFragmentPreCreated(fragment: VisibilityListener)
    fun onFragmentCreated(fragment: VisibilityListener, isMainTab: Boolean)
    fun onFragmentStarted(fragment: VisibilityListener, isMainTab: Boolean)
    fun onFragmentResumed(fragment: VisibilityListener, isMainTab: Boolean)
    fun onFragmentPaused(fragment: VisibilityListener, isMainTab: Boolean)
    fun onFragmentDestroyed(fragment: VisibilityListener)
}
