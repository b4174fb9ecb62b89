/*
 * Flutter plugin that, when attached to the engine, creates the helper and builds and installs a
 * custom login-page view and configuration. It then exposes PhoneLoginCallback to Dart through
 * PhoneQuickLoginApi and relays page events back through PhoneQuickLoginCallback.
 * PhoneLoginCallback reads the shared helper on each call. Method-channel calls answer only
 * getPlatformVersion.
 */
package app.phonelogin

import android.util.Log
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import unnamed.PhoneQuickLoginApi
import unnamed.PhoneQuickLoginCallback
import com.example.phone_quick_login.R
import h2.c_2
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import y1.a_2

/** PhoneQuickLoginPlugin */
class PhoneQuickLoginPlugin: FlutterPlugin, MethodCallHandler {
  /**
   * Assigned only in onAttachedToEngine. Reading it earlier throws
   * UninitializedPropertyAccessException, and only this class can reassign it.
   */
  internal lateinit var mGenAuthnHelper: a_2
    private set

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    mGenAuthnHelper = a_2.m(flutterPluginBinding.applicationContext)

    val parent = RelativeLayout(flutterPluginBinding.applicationContext).apply {
      layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
    }

    // Inflated with attachToRoot false, so parent supplies layout params without adopting the
    // view.
    val customView = LayoutInflater.from(flutterPluginBinding.applicationContext).inflate(R.layout.auth_custom_view, parent, false)
    val closeButton = customView.findViewById<RelativeLayout>(R.id.close_layout)
    val otherWay = customView.findViewById<TextView>(R.id.other_way)

    closeButton.setOnClickListener { mGenAuthnHelper.t() }

    // Builder chain whose e0() result is handed to the helper's u(). The inflated customView is
    // passed in through w0.
    c_2.b()
        .A0(false)
        .J0(0x009966FF, true)
        .x0(true)
        .w0(customView)
        .G0(27, true)
        .F0(-0xE1E0DF)
        .E0(333)
        .B0(-1, 50)
        .C0(395)
        .D0("本机号码一键登录", -1, 15, true)
        .z0("请先阅读并同意协议")
        .I0(13, -9340795, -6394369, true, false)
        .H0(60)
        .y0("umcsdk_checkbox_checked", "umcsdk_checkbox_uncheck", 13, 17)
        .e0().let {
            mGenAuthnHelper.u(it)
        }

    // Set up only after mGenAuthnHelper is assigned, because calls from Dart go straight through
    // to it.
    val api = PhoneLoginCallback(otherWay, this)

    PhoneQuickLoginApi.setUp(flutterPluginBinding.binaryMessenger, api)


    val flutterApi = PhoneQuickLoginCallback(flutterPluginBinding.binaryMessenger)

    mGenAuthnHelper.v { code, result ->
      Log.i("PhoneQuicLogin", "setPageInListener: $code, $result")
      // Only code "200087" is forwarded to Dart. All other codes are just logged.
      when (code) {
         "200087" -> flutterApi.onPageShow(PageShowCallback)
      }

    }
  }



  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "getPlatformVersion") {
      // For example, a device whose release string is "13" returns "Android 13".
      result.success("Android ${android.os.Build.VERSION.RELEASE}")
    } else {
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
  }


}
