/*
 * Creates the grpc_log_plugin method channel on the engine's binary messenger and hands it to
 * AppLogger; unregisterWith only clears that channel's handler.
 */
package unnamed

import android.util.Log

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel

import app.log2.Logger2 as AppLogger

/**
 * gRPC日志插件
 * 提供Flutter与Android原生日志系统之间的通信功能
 */
object GrpcLogPlugin {
  private lateinit var channel: MethodChannel

  /**
   * 向Flutter注册gRPC日志插件
   * @param flutterPluginBinding Flutter插件绑定对象，包含通信通道和上下文信息
   */
  fun registerWith(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    Log.i("GrpcLogPlugin hhhh", "registerWith")
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "grpc_log_plugin")
    // 将通道传递给AppLogger
    AppLogger.setChannel(channel)
  }

  /**
   * 取消注册Flutter与Android的通信通道
   * 清除方法调用处理器
   */
  fun unregisterWith(){
    // registerWith must run first, because reading the lateinit channel before it is set throws
    // UninitializedPropertyAccessException.
    channel.setMethodCallHandler(null)
  }

}
