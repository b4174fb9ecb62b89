/*
 * Measures how long each Fragment lifecycle dispatch takes by overriding the framework's perform
 * hooks, reading elapsedRealtime before and after the super call and logging the difference with
 * the class's simple name. Every timing line goes out under one shared tag. View creation also
 * lets subclasses build their own view first and choose the final mView afterwards.
 */
package androidx.fragment.app

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.log2.Logger2

/**
 * 记录各生命周期耗时的 Fragment 基类
 */
abstract class TTBaseFragment : Fragment() {

  /**
   * All subclasses log under this one tag, so their lines can be filtered together, while myTag
   * tells them apart.
   */
  companion object {
    /** 日志标签 */
    private const val TAG = "TRACE_INSIGHT_FRAGMENT"
  }

  /** 日志标签 */
  protected val myTag: String = this.javaClass.simpleName

  override fun performCreate(savedInstanceState: Bundle?) {
    val now = SystemClock.elapsedRealtime()
    super.performCreate(savedInstanceState)
    // The %5d pads milliseconds to width five; for example, readings of 100 and 112 log "   12 ms
    // Name onCreate".
    Logger2.logFormat(TAG, " %5d ms %s onCreate", SystemClock.elapsedRealtime() - now, myTag)
  }

  override fun performCreateView(
      inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ) {
    val now = SystemClock.elapsedRealtime()
    // This runs before super.performCreateView, so a subclass view exists before the usual
    // onCreateView view; the default returns null.
    val originalView = createMyView(inflater, container, savedInstanceState)
    super.performCreateView(inflater, container, savedInstanceState)
    Logger2.logFormat(TAG, " %5d ms %s onCreateView", SystemClock.elapsedRealtime() - now, myTag)
    // Replaced after logging; a fragment without a view (onCreateView returned null) passes null.
    mView = wrapView(originalView, this.mView)
  }

  protected open fun createMyView(
      inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View? = null

  /**
   * The default keeps the view super produced; any returned value, null included, becomes mView.
   */
  open fun wrapView(myView: View?, view: View?): View? = view

  override fun performActivityCreated(savedInstanceState: Bundle?) {
    val now = SystemClock.elapsedRealtime()
    super.performActivityCreated(savedInstanceState)
    Logger2.logFormat(TAG, " %5d ms %s onActivityCreated", SystemClock.elapsedRealtime() - now, myTag)
  }

  override fun performStart() {
    val now = SystemClock.elapsedRealtime()
    super.performStart()
    Logger2.logFormat(TAG, " %5d ms %s onStart", SystemClock.elapsedRealtime() - now, myTag)
  }

  override fun performResume() {
    val now = SystemClock.elapsedRealtime()
    super.performResume()
    Logger2.logFormat(TAG, " %5d ms %s onResume", SystemClock.elapsedRealtime() - now, myTag)
  }

  override fun performPause() {
    val now = SystemClock.elapsedRealtime()
    super.performPause()
    Logger2.logFormat(TAG, " %5d ms %s onPause", SystemClock.elapsedRealtime() - now, myTag)
  }

  override fun performStop() {
    val now = SystemClock.elapsedRealtime()
    super.performStop()
    Logger2.logFormat(TAG, " %5d ms %s onStop", SystemClock.elapsedRealtime() - now, myTag)
  }

  override fun performDestroyView() {
    val now = SystemClock.elapsedRealtime()
    super.performDestroyView()
    Logger2.logFormat(TAG, " %5d ms %s onDestroyView", SystemClock.elapsedRealtime() - now, myTag)
  }

  /**
   * This timing includes everything super dispatches during destroy.
   */
  override fun performDestroy() {
    val now = SystemClock.elapsedRealtime()
    super.performDestroy()
    Logger2.logFormat(TAG, " %5d ms %s onDestroy", SystemClock.elapsedRealtime() - now, myTag)
  }

}
