/*
 * Bridges Android activity events and a Flutter screen over a MethodChannel named "MainActivity".
 * Dart calls into the handler set in configureFlutterEngine, while back presses and memory
 * warnings are pushed to Dart with invokeMethod. A back press goes to Dart first, and Dart answers
 * through onBackPressedCallBack. Lifecycle callbacks keep a process-wide created flag and switch
 * AppForegroundService on and off around visibility.
 */
package com.ixvator.wonderland

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.util.Log
import androidx.core.content.ContextCompat
import app.render.BaseGLTextureView
import com.google.gson.Gson
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

@Suppress("DEPRECATION")
class MainActivity : FlutterActivity() {

    /**
     * Null until configureFlutterEngine runs, and every invokeMethod uses ?., so events raised
     * before that are not sent.
     */
    private var channel: MethodChannel? = null

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        channel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "MainActivity")
        // Unknown method names get notImplemented, which the Dart side sees as a missing-plugin
        // error.
        channel?.setMethodCallHandler { call, result ->
            Log.d("MainActivity", "MainActivity setMethodCallHandler() call=${call.method} call=${call.arguments}")
            // Second half of the back-press round trip started in onBackPressed. True runs the
            // default Activity back behaviour. False keeps the app alive by moving the task behind
            // others.
            if (call.method == "onBackPressedCallBack") {
                val arguments = call.arguments
                if (arguments is Boolean && arguments) {
                    //用户自己处理了返回事件
                    result.success(null)
                    superOnBackPressed()
                } else if (arguments is Boolean) {
                    //用户未处理返回事件，最小化应用
                    result.success(null)
                    moveTaskToBack(true)
                }
            } else if (call.method == "getLaunchNotification") {
                val jsonString: String = getIntentExtrasJson()
                Log.d("MainActivity", "jsonString $jsonString")
                result.success(jsonString)
            } else if (call.method == "enterRoom") {
                AppForegroundService.setStopping(true)
                val title = call.argument<String?>("title")
                val content = call.argument<String?>("content")
                // Below API 34 the service always starts. From API 34 it starts only if
                // RECORD_AUDIO is granted, but Dart gets success either way.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    AppForegroundService.start(this, title, content)
                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    AppForegroundService.start(this, title, content)
                }
                result.success(null)
            } else if (call.method == "logoutTakingRoom") {
                AppForegroundService.setStopping(false)
                // Uses the same version and permission checks as enterRoom, so on API 34+ without
                // RECORD_AUDIO the service is not stopped here.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    AppForegroundService.stop(context)
                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    AppForegroundService.stop(context)
                }
                result.success(null)
            } else if (call.method == "gc") {
                System.gc()
                result.success(null)
            } else {
                result.notImplemented()
            }
        }
    }

    fun getIntentExtrasJson(): String {
        // Missing extras become empty strings, except act_id, which defaults to "-1". For example,
        // an intent carrying only title "Hi" yields {"act_id":"-1","task_id":"",…,"title":"Hi",…},
        // with all ten keys in this order.
        val actId = intent.getStringExtra("act_id") ?: "-1"
        val taskId = intent.getStringExtra("task_id") ?: ""
        val pushType = intent.getStringExtra("push_type") ?: ""
        val optUser = intent.getStringExtra("opt_user") ?: ""
        val title = intent.getStringExtra("title") ?: ""
        val content = intent.getStringExtra("content") ?: ""
        val labels = intent.getStringExtra("labels") ?: ""
        val contentId = intent.getStringExtra("content_id") ?: ""
        val pushTaskId = intent.getStringExtra("push_task_id") ?: ""
        val ttLink = intent.getStringExtra("tt_link") ?: ""

        return Gson().toJson(mapOf(
            "act_id" to actId,
            "task_id" to taskId,
            "push_type" to pushType,
            "opt_user" to optUser,
            "title" to title,
            "content" to content,
            "labels" to labels,
            "content_id" to contentId,
            "push_task_id" to pushTaskId,
            "tt_link" to ttLink
        ))
    }

    /**
     * Does not call super, so a back press has no effect until Dart replies with
     * onBackPressedCallBack.
     */
    override fun onBackPressed() {
        Log.d("MainActivity", "onBackPressed()  ")
        channel?.invokeMethod("onBackPressed", null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        created = true
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        created = true
    }

    override fun onDestroy() {
        created = false
        BaseGLTextureView.release()
        System.exit(0)
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        channel?.invokeMethod("onLowMemory", null)
    }

    override fun onResume() {
        super.onResume()
        Log.d("MainActivity", "onResume()  ")
    }

    override fun onStart() {
        super.onStart()
        // onStart and onStop bracket visibility, so this flag is true only while the activity is
        // on screen. A foreground service still running is stopped when the user comes back.
        AppForegroundService.setCanStartForeground(true)

        if(AppForegroundService.isInForeground()) {
            AppForegroundService.stop(context)
        }
    }

    override fun onStop() {
        super.onStop()
        AppForegroundService.setCanStartForeground(false)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        channel?.invokeMethod("onTrimMemory", level)
    }

    /**
     * Lets the channel callback reach Activity.onBackPressed, skipping this class's override,
     * which would only send the event to Dart again.
     */
    private fun superOnBackPressed() {
        super.onBackPressed()
    }

    companion object {
        /**
         * Shared by all instances in the process. It is set in both onCreate overloads, cleared in
         * onDestroy, and read by GePushActivity through isCreated.
         */
        private var created: Boolean = false;

        fun isCreated(): Boolean {
            return created;
        }
    }
}
