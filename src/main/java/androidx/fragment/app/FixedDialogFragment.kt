package androidx.fragment.app

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import app.log2.Logger2
import app.fragment.monitor.ActivityLoadingContext
import app.fragment.monitor.ActivityToastContext
import app.scope.AppDispatchers
import app.scope.PendingDispatch
import app.scope.ResettableScope
import app.scope.ResumeScope
import app.scope.ScopeKeyElement
import app.scope.ScopeOwner
import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext

/**
 * DialogFragment的基类
 *
 * **使用方式：** 直接继承使用
 */
public open class FixedDialogFragment : DialogFragment(), ScopeOwner {

  /** 日志标签 */
  protected val myTag: String = javaClass.simpleName

  /** Toast 协程上下文 */
  open val toastContext: ScopeKeyElement by lazy { ActivityToastContext(WeakReference(activity)) }

  /** 加载弹窗 协程上下文 */
  open val loadingContext: PendingDispatch by lazy {
    // Evaluated once, on first access; if that happens before the fragment is attached, the
    // reference holds null for the fragment's whole lifetime.
    ActivityLoadingContext(WeakReference(activity))
  }

  /** 主协程域 */
  override val mainScope: ResettableScope by lazy { ResumeScope(AppDispatchers.Main2) }

  /** UI 协程上下文 */
  open val uiContext: CoroutineContext by lazy { loadingContext + toastContext }

  /** 日志标签 */
  override val logTag: String = myTag

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    Logger2.d(myTag, "$myTag onViewCreated")
    // Runs after super, and is paired with cancelCoroutine in onDestroyView, so it repeats each
    // time a view is created.
    resumeCoroutine()
  }

  override fun onDestroyView() {
    // Runs before super, the reverse of onViewCreated, so cancelling happens while the view still
    // exists.
    cancelCoroutine()
    super.onDestroyView()
  }

  /**
   * Display the dialog, adding the fragment to the given FragmentManager.  This
   * is a convenience for explicitly creating a transaction, adding the
   * fragment to it with the given tag, and committing it.  This does
   * *not* add the transaction to the back stack.  When the fragment
   * is dismissed, a new transaction will be executed to remove it from
   * the activity.  If you would like the fragment to be a part of the back
   * stack, you can instead manully create the transaction and call
   * [show].
   *
   * @param fragmentManager The FragmentManager this fragment will be added to.
   * @param tag     The tag for this fragment, as per
   * [FragmentTransaction.add].
   */
  @SuppressLint("CommitTransaction")
  fun show(fragmentManager: FragmentManager, tag: String, allowStateLoss: Boolean): Int {
    val ft = fragmentManager.beginTransaction()
    return show(ft, tag, allowStateLoss)
  }

  /**
   * Add the dialog to an existing [FragmentTransaction], this method like [show],
   * but do not get the [FragmentTransaction] itself.
   */
  protected fun show(transaction: FragmentTransaction, tag: String, allowStateLoss: Boolean): Int {
    // These flags are set before the transaction is committed so they are already in place when it
    // executes.
    mDismissed = false
    mShownByMe = true
    transaction.add(this, tag)
    mViewDestroyed = false
    // commit throws IllegalStateException after the host saved its state; commitAllowingStateLoss
    // does not. Both return a negative id here, because no back stack entry is added.
    mBackStackId = if (allowStateLoss) transaction.commitAllowingStateLoss() else transaction.commit()
    return mBackStackId
  }

}
