/*
 * Keeps at most one tracked LoadingDialog and schedules its automatic dismissal on the main
 * looper. The dialog is held only by a WeakReference. The pending dismiss Runnable is kept so that
 * each new show cancels the previous timer. Below API O, the init block looks up Toast's mTN field
 * and the mHandler field of its type through reflection, then makes both accessible.
 */
package app.device

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import app.dialog.LoadingDialog
import java.lang.ref.WeakReference
import java.lang.reflect.Field

/**
 * 使用方式:
 * UiUtil.showProgressDialog
 * 即使没有对应的dismiss
 * delayTime 毫秒后也会自动消失
 */
object UiUtil{
    private val tag = UiUtil::class.java.simpleName

    /**
     * Delayed dismissals always run on the main thread, whichever thread shows the dialog.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private var progressDialogRef: WeakReference<LoadingDialog>? = null
    private var pendingRunnable:Runnable? = null


    fun dismissProgressDialog(){
        try {
            // If the dialog has already been collected, get() returns null and nothing is
            // dismissed. Exceptions from dismiss are swallowed, and the finally block still clears
            // the reference.
            progressDialogRef?.run {
                progressDialogRef?.get()?.run {
                    if (isShowing){
                        dismiss()
                    }
                }
            }
        }catch (e:Exception){

        }finally {
            progressDialogRef = null // 确保dialog被recycle
        }
    }

    fun showProgressDialog(ctx:Context,msg:String,isCancelable:Boolean,delayTime: Int):LoadingDialog{
        // Closes any earlier dialog first, so only the newest one is tracked.
        dismissProgressDialog()
        val progressDialog = LoadingDialog(ctx)
        // 是否允许用户取消
        progressDialog.setCancelable(isCancelable)
        progressDialog.setMessage(msg)
        progressDialog.show()
        progressDialogRef = WeakReference(progressDialog)
        // Cancels the old timer so it cannot close this dialog early. For example, show(5000) at 0
        // and show(5000) at 3000 close the second dialog at 8000 rather than at 5000.
        pendingRunnable?.run { mainHandler.removeCallbacks(this) }
        val dismissTask = Runnable { dismissProgressDialog() }
        pendingRunnable = dismissTask
        // 等待delayTime后直接取消Dialog,不需要用户管理dialog
        mainHandler.postDelayed(dismissTask,delayTime.toLong())
        return progressDialog
    }

    private var toastTnField : Field? = null
    private var toastHandlerField : Field? = null
    init {
        // Android 8.0 以下通过反射取得 Toast 的 mTN 及其 mHandler
        try {
            // Both fields stay null on O and later, and they also stay null if either lookup
            // throws.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                toastTnField = Toast::class.java.getDeclaredField("mTN")
                toastTnField?.apply {
                    this.isAccessible = true
                    val tnClass = this.type
                   toastHandlerField = tnClass?.getDeclaredField("mHandler")
                    toastHandlerField?.apply {
                        this.isAccessible = true
                    }

                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    private val pendingToasts = HashSet<Any>()

}
