/*
 * Base screen that builds its content in a fixed order during onCreate. First come the layout
 * factory and the slide transitions, then the status bar colour, the launch request code, intent
 * handling, the layout, an optional fragment, saved-state restore and the background. Every
 * setContentView variant wraps the caller's view in a generated container and then sets the
 * fit-system-windows flag on that container. Launches, back presses, key events and permission
 * results go to static registries and trackers. When a registry is absent, the call falls through
 * to the framework. Page identity comes from a PageInfo that is made on create and refreshed on
 * each new intent.
 */
package com.dorratro.base.app.base

import app.fragment.monitor.ActivityLoadingContext
import app.fragment.monitor.ActivityToastContext
import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.transition.Slide
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.LayoutInflaterCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.dorratro.tt.core.R
import app.config2.AppStorageConfig
import coroutine.CoroutineAlert
import coroutine.CoroutineLoading
import coroutine.MainCoroutineScope
import app.scope.ScopeOwner
import launch.ActivityOptionsProvider
import lifecycle.LifecycleHelper
import app.log2.Logger2
import java.lang.ref.WeakReference
import page.PageInfo
import page.PageTagProvider
import registry.ActivityResultRegistry
import registry.ActivityTracker
import registry.BackInterceptRegistry
import registry.KeyEventRegistry
import registry.PermissionRegistry
import registry.StatusBarColorRegistry
import tracking.PageTracker

@SuppressLint("Registered")
open class BaseActivity : InjectActivity(), ScopeOwner, PageTagProvider, LifecycleHelper.Listener {
    /**
     * Simple name of the runtime subclass, so logs and the default tag name the concrete screen.
     */
    private val className = javaClass.simpleName

    private val transitionDelay: Long = 150

    /**
     * A value of 0 or less means no background is applied; see applyBackground.
     */
    protected open fun getBackgroundResId(): Int = 0

    protected open fun onPreCreate(savedInstanceState: Bundle?) {
    }

    /**
     * The factory, the transitions and onPreCreate run before super.onCreate, so they are in place
     * before any view is inflated. The request code and handleIntent run before the layout is set,
     * and onRestoreState runs only after the fragment has been attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        installLayoutFactory()
        setupTransitions()
        onPreCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
        // Built from getClassName(), which subclasses may override, and bound to the launch
        // intent.
        if (pageInfo == null) {
            pageInfo = PageInfo(getClassName())
            pageInfo?.bindIntent(intent)
        }

        applyDefaultStatusBar()

        Logger2.info(
            className,
            "$className onCreate. (savedInstanceState == null) == ${(savedInstanceState == null)}"
        )

        initLaunchFlag()

        handleIntent(intent)

        applyLayoutRes()

        attachFragment(savedInstanceState)

        onRestoreState(savedInstanceState)

        applyBackground()

        // The helper exists only when a subclass opts in; onDestroy releases it.
        if (needsLifecycleHelper()) {
            lifecycleHelper = LifecycleHelper(this).also { it.attach(this) }
        }
    }

    protected open fun getLayoutResId(): Int = 0

    /**
     * When createFragment returns a fragment, this id must name a view in the content.
     */
    protected open fun getContainerId(): Int = contentContainerId

    /**
     * Picks between the two wrappers built in wrapView; false gives the FrameLayout and
     * LinearLayout stack.
     */
    protected open fun useRelativeWrapper(): Boolean = false

    protected open fun shouldFitSystemWindows(): Boolean = true

    open fun needsLifecycleHelper(): Boolean = false

    /**
     * Null skips fragment attachment entirely. A fragment with no layout id makes onCreate fall
     * back to the built-in container layout.
     */
    protected open fun createFragment(): Fragment? = null

    protected open fun onRestoreState(savedInstanceState: Bundle?) {
    }

    /**
     * Inflating against android.R.id.content with attachToRoot false resolves the root's layout
     * params against that parent without adding the view there. transitionGroup makes the content
     * move as one unit under the Slide transitions.
     */
    override fun setContentView(@LayoutRes layoutResID: Int) {
        val parent = findViewById<View>(android.R.id.content) as ViewGroup
        parent.transitionGroup = true
        val view = layoutInflater.inflate(layoutResID, parent, false)
        super.setContentView(wrapView(view, null))
        applyFitsSystemWindows(shouldFitSystemWindows())
    }

    /**
     * Each call builds a new wrapper and runs onLayoutCreated and onWrapperAttached again.
     */
    override fun setContentView(view: View) {
        super.setContentView(wrapView(view, null))
        applyFitsSystemWindows(shouldFitSystemWindows())
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        super.setContentView(wrapView(view, params))
        applyFitsSystemWindows(shouldFitSystemWindows())
    }

    /**
     * Passed to the volume key handler in onKeyDown; by default the chain returns false.
     */
    open fun isVolumeKeyEnabled(): Boolean = checkVolumeKeyEnabled()

    protected open fun checkVolumeKeyEnabled(): Boolean = false

    protected open fun onAttachFragment(fragment: androidx.fragment.app.Fragment) {
    }

    /**
     * Read once in onCreate through applyDefaultStatusBar; a subclass can change the colour later
     * with setStatusBarColor.
     */
    @ColorRes
    protected open fun getStatusBarColor(): Int {

        return AppStorageConfig.DEFAULT.getThemeColor()
    }

    protected open fun handleIntent(intent: Intent){}

    private var rootLayout: ViewGroup? = null

    /**
     * Receives the vertical LinearLayout before the content view is placed. In the linear wrapper,
     * views added here come above the content. In the relative wrapper, the whole LinearLayout is
     * drawn over the content.
     */
    protected open fun onLayoutCreated(rootView: ViewGroup) {}

    protected open fun onWrapperAttached() {
    }

    private fun initLaunchFlag() {
        // 0 when no registry is present or it returns null; onBackPressed hands this value back to
        // the registry.
        launchFlag = ActivityResultRegistry.current()?.getRequestCode(intent) ?: 0
    }

    private fun applyBackground() {
        if (getBackgroundResId() > 0) {
            setContainerBackground(getBackgroundResId())
        }
    }

    private fun applyLayoutRes() {
        if (getLayoutResId() > 0) {
            Logger2.info(className, "setContentView")
            setContentView(getLayoutResId())
        }
    }

    /**
     * Builds FrameLayout, then a vertical LinearLayout, then the view. The hooks run before the
     * view is added, so any children they add come first in vertical order.
     */
    private fun wrapInLinearLayout(view: View): View {
        val frameRoot = FrameLayout(view.context)
        val linearRoot = LinearLayout(view.context)
        rootLayout = linearRoot
        linearRoot.orientation = LinearLayout.VERTICAL
        onLayoutCreated(linearRoot)
        onWrapperAttached()
        linearRoot.addView(view)
        frameRoot.addView(linearRoot)
        return frameRoot
    }

    /**
     * Adds the view to the RelativeLayout first and the LinearLayout second, so the LinearLayout
     * is drawn on top. Here rootLayout is the RelativeLayout, not the LinearLayout given to the
     * hooks.
     */
    private fun wrapInRelativeLayout(view: View): View {
        val relativeRoot = RelativeLayout(view.context)
        rootLayout = relativeRoot
        relativeRoot.addView(view)
        val linearRoot = LinearLayout(view.context)
        linearRoot.orientation = LinearLayout.VERTICAL
        onLayoutCreated(linearRoot)
        onWrapperAttached()
        relativeRoot.addView(linearRoot)
        return relativeRoot
    }

    private fun wrapView(view: View, params: ViewGroup.LayoutParams?): View {
        // Params are set before wrapping so the wrapper's addView keeps them.
        if (params != null) {
            view.layoutParams = params
        }
        return if (useRelativeWrapper()) {
            wrapInRelativeLayout(view)
        } else {
            wrapInLinearLayout(view)
        }
    }

    private fun attachFragment(savedInstanceState: Bundle?) {
        val fragment = createFragment()
        if (fragment != null) {
            if (getLayoutResId() == 0) {
                setContentView(R.layout.activity_fragment_container)
            }
            // On recreation the fragment manager restores the earlier fragment, so adding it again
            // would duplicate it. createFragment is still called, but its result is dropped and
            // onAttachFragment is skipped.
            if (savedInstanceState == null) {
                onAttachFragment(fragment)
                supportFragmentManager.beginTransaction()
                    .add(getContainerId(), fragment, fragment.javaClass.simpleName)
                    .commit()
            }
        }
    }

    private fun applyDefaultStatusBar() {
        setStatusBarColor(getStatusBarColor())
    }

    protected open fun setStatusBarColor(@ColorRes bgColorResId: Int) {
        setStatusBarColorAndMode(bgColorResId, false)
    }

    protected open fun setStatusBarColorAndMode(@ColorRes bgColorResId: Int, colorMode: Boolean) {
        // Does nothing when no status bar handler is registered.
        StatusBarColorRegistry.current()?.setStatusBarColor(this, bgColorResId, null, colorMode)
    }

    protected open fun isTrackingEnabled(): Boolean {
        return false
    }

    /**
     * A 250 ms slide from the right is used for both entering and returning. Null propagation
     * removes per-view start delays, so all views move together.
     */
    @Suppress("DEPRECATION")
    open fun setupTransitions() {
        val slide = Slide(Gravity.RIGHT)
        slide.duration = 250L
        slide.propagation = null
        window.enterTransition = slide
        window.returnTransition = slide
    }

    /**
     * Installs a factory only when createLayoutFactory returns one, and does so on this activity's
     * inflater.
     */
    open fun installLayoutFactory() {
        createLayoutFactory()?.let {
            LayoutInflaterCompat.setFactory2(LayoutInflater.from(this), it)
        }
    }

    open fun createLayoutFactory(): LayoutInflater.Factory2? = null

    override fun onStateChanged(needIntercept: Boolean, keycode: Int) {
    }

    override fun finish() {
        ActivityTracker.onFinish(this)
        super.finish()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The registry receives the result after super has handled it.
        PermissionRegistry.onRequestPermissionsResult(
            this,
            requestCode, permissions, grantResults
        )
    }

    /**
     * setIntent must come before initLaunchFlag, which reads the intent property. The new request
     * code replaces the one stored on create.
     */
    override fun onNewIntent(intent: Intent) {
        Logger2.info(className, "onNewIntent")
        pageInfo?.updateIntent(intent)
        setIntent(intent)
        initLaunchFlag()
        handleIntent(intent)
        super.onNewIntent(intent)
    }

    protected open fun onResumeTracking() {}

    override fun onResume() {
        super.onResume()
        pageInfo?.onResume("UNKNOWN")
        Logger2.info(className, "onResume")
        // The tracking hook runs only when isTrackingEnabled is true, which is false by default.
        if (isTrackingEnabled()) {
            onResumeTracking()
        }
    }

    override fun onPause() {
        super.onPause()
        Logger2.info(className, "$className onPause")
        if (isTrackingEnabled()) {
            // onDestroy also calls leave, without this check.
            PageTracker.leave(this)
        }
    }

    override fun onStart() {
        super.onStart()
        Logger2.info(className, "$className onStart")
    }

    override fun onStop() {
        super.onStop()
        Logger2.info(className, "$className onStop")
    }

    /**
     * runOnUiThread runs at once on the main thread and posts otherwise. On the first pass, launch
     * options are requested for the target class name. With options, the two-argument
     * startActivity is used, and it is not overridden here. The marker stays in the intent, so
     * starting the same Intent object again skips the options step.
     */
    override fun startActivity(intent: Intent?) {
        runOnUiThread {
            // The marker extra makes the second pass go straight to the framework
            if (intent != null && !intent.getBooleanExtra("should_start_activity", false)) {
                intent.putExtra("should_start_activity", true)
                val component: ComponentName? = intent.component
                val options: ActivityOptionsCompat? =
                    ActivityOptionsProvider.createOptions(this, intent, component?.className)
                if (options != null) {
                    startActivity(intent, options.toBundle())
                } else {
                    startActivity(intent)
                }
            } else {
                super.startActivity(intent)
            }
        }
    }

    /**
     * Same two-pass scheme as startActivity, with the request code carried through both passes.
     */
    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        runOnUiThread {
            if (intent != null && !intent.getBooleanExtra("should_start_activity", false)) {
                intent.putExtra("should_start_activity", true)
                val component: ComponentName? = intent.component
                val options: ActivityOptionsCompat? =
                    ActivityOptionsProvider.createOptions(this, intent, component?.className)
                if (options != null) {
                    startActivityForResult(intent, requestCode, options.toBundle())
                } else {
                    startActivityForResult(intent, requestCode)
                }
            } else {
                super.startActivityForResult(intent, requestCode)
            }
        }
    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int, options: Bundle?) {
        // Each launch through this overload is reported with its request code and options before
        // super runs.
        ActivityTracker.onStartActivity(this, intent, requestCode, options)
        super.startActivityForResult(intent, requestCode, options)
    }

    override fun onBackPressed() {
        ActivityTracker.onBackPressed(this)
        // When the registry navigates for this request code, the back press is consumed and super
        // does not run. A missing registry gives null, so the default back handling runs.
        if (ActivityResultRegistry.current()?.navigateTo(this, launchFlag) == true) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        Logger2.info(className, "$className onDestroy")
        PageTracker.leave(this)
        clearBindings()
        // Released before super.onDestroy; the helper is null unless needsLifecycleHelper returned
        // true.
        lifecycleHelper?.release()
        super.onDestroy()
    }

    fun setContainerBackground(resId: Int) {
        // When the current layout has no content_layout view, nothing happens.
        val contentLayout = findViewById<View>(R.id.content_layout)
        contentLayout?.setBackgroundResource(resId)
    }

    companion object ContentContainerId {
        /**
         * JvmField exposes the id as a static field to Java callers.
         */
        @JvmField
        val contentContainerId: Int = R.id.fragment_container
    }

    /**
     * Created on first access by ScopeFactory.instance. Kotlin's default lazy is synchronized, so
     * only one scope is made per activity.
     */
    override val mainScope: MainCoroutineScope by lazy(ScopeFactory.instance)

    private var pageInfo: PageInfo? = null

    private var launchFlag: Int = 0

    private var lifecycleHelper: LifecycleHelper? = null

    protected open fun applyFitsSystemWindows(isFitsSystem: Boolean) {
        // The first child of android.R.id.content is the wrapper after setContentView, so the flag
        // lands on the wrapper, not on the caller's view. For example, with shouldFitSystemWindows
        // true and the wrapper already fitting, this only logs and returns.
        val content = findViewById<View>(android.R.id.content) as ViewGroup
        val contentView = content.getChildAt(0)
        contentView?.let {
            if (ViewCompat.getFitsSystemWindows(it) == isFitsSystem) {
                Logger2.debugFormat(className, "skip for the same status %b", isFitsSystem)
                return
            }
            it.fitsSystemWindows = isFitsSystem
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Every key press reaches the registry first. With a handler registered, volume up and
        // down are consumed here and never reach super; other keys always fall through.
        KeyEventRegistry.onKeyEvent(keyCode, event)
        val volumeHandler = KeyEventRegistry.current()
        if (volumeHandler != null &&
            (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
        ) {
            volumeHandler.launchWithFlag(keyCode, this, isVolumeKeyEnabled())
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Back is acted on only for a tracked, uncanceled key-up, the same gate the framework
        // applies before calling onBackPressed. Returning true when the hook intercepts keeps
        // super from running, so onBackPressed is not reached.
        if (applicationInfo.targetSdkVersion >= Build.VERSION_CODES.ECLAIR &&
            keyCode == KeyEvent.KEYCODE_BACK && event.isTracking && !event.isCanceled
        ) {
            val hook = BackInterceptRegistry.current()
            if (hook != null && hook.isInterceptingBack()) {
                Logger2.debug(className, "back key interrupt")
                hook.onHostReady(this)
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    open fun getClassName(): String = className

    override val logTag: String = className

    /**
     * Before pageInfo exists, these fall back to "UNKNOWN", 0 and getClassName().
     */
    override val pageName: String get() = pageInfo?.pageName() ?: "UNKNOWN"

    override fun id(): Int = pageInfo?.id() ?: 0

    override fun tag(): String = pageInfo?.tag() ?: getClassName()


    /**
     * Gives the activity to the context only as a WeakReference.
     */
    open val toastContext: CoroutineAlert by lazy { ActivityToastContext(WeakReference(this)) }

    open val loadingContext: CoroutineLoading by lazy { ActivityLoadingContext(WeakReference(this)) }

    private val uiContext by lazy { toastContext + loadingContext }

}
