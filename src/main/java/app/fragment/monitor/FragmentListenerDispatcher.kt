/*
 * A single global entry point that forwards every fragment lifecycle callback unchanged to one
 * replaceable delegate. Callers can report events without knowing who is listening.
 */
package app.fragment.monitor

object FragmentListenerDispatcher : FragmentListener {

    /**
     * While this is null, every callback is dropped. Assigning a new listener replaces the old
     * one, because only one delegate is kept and nothing is queued for it.
     */
    var delegate: FragmentListener? = null


    override fun onFragmentAttached(fragment: VisibilityListener, isMainTab: Boolean) {
        delegate?.onFragmentAttached(fragment,isMainTab)
    }

    override fun onFragmentPreCreated(fragment: VisibilityListener) {
        delegate?.onFragmentPreCreated(fragment)
    }

    override fun onFragmentCreated(fragment: VisibilityListener, isMainTab: Boolean) {
        delegate?.onFragmentCreated(fragment,isMainTab)
    }

    override fun onFragmentStarted(fragment: VisibilityListener, isMainTab: Boolean) {
        delegate?.onFragmentStarted(fragment,isMainTab)
    }

    override fun onFragmentResumed(fragment: VisibilityListener, isMainTab: Boolean) {
        delegate?.onFragmentResumed(fragment, isMainTab)
    }

    override fun onFragmentPaused(fragment: VisibilityListener, isMainTab: Boolean) {
        delegate?.onFragmentPaused(fragment, isMainTab)
    }

    override fun onFragmentDestroyed(fragment: VisibilityListener) {
        delegate?.onFragmentDestroyed(fragment)
    }
}
