/*
 * Overlay view that inflates the progress layout once at construction, starts the loading
 * animation on its circle view and centers the inflated content. setMessage changes the text
 * afterwards. When touchable is false, onTouchEvent consumes every touch, so the overlay blocks
 * the views beneath it.
 */
package app.progress

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import com.dorratro.tt.core.R

/**
 * 带加载动画和消息文本的View
 */
class ProgressOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * 消息文本框
     */
    private lateinit var messageTextView: TextView

    /**
     * Circle view the loading animation runs on; the animation is started once, during setup.
     */
    private lateinit var loadingAnimateView: View

    /**
     * 这里作为拦截遮罩时，设置是否完全可点击
     */
    private var touchable = true

    init {
        // Runs during construction, so both lateinit views are set before setMessage can be
        // called.
        setupProgressView(context)
    }

    private fun setupProgressView(context: Context) {
        // Inflated with a null root, so the layout's own root params are dropped and replaced by
        // the centered WRAP_CONTENT params passed to addView.
        val container = LayoutInflater.from(context).inflate(R.layout.layout_progress_overlay, null, false)

        // 动画
        loadingAnimateView = container.findViewById<View>(R.id.iv_green_circle)
        loadingAnimateView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_loading))

        messageTextView = container.findViewById<TextView>(R.id.message_text)
        val layoutParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER
        )

        addView(container, layoutParams)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning true consumes the event so nothing below receives it; otherwise FrameLayout's
        // normal handling decides.
        return if (!touchable) true else super.onTouchEvent(event)
    }

    fun setMessage(message: CharSequence?) {
        messageTextView.text = message
    }
}
