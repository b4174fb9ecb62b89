package app.connectivity

import android.app.Application
import app.device.AndroidVersions
import com.dorratro.base.connectivity.CompatibleConnectivity

/**
 * 网络连接监控管理器接口
 *
 * 提供网络状态监听和管理功能：
 * 1. 添加和移除网络连接状态监听器
 * 2. 提供静态工厂方法创建网络监控器实例
 * 3. 支持Android版本兼容性处理
 *
 * 使用示例：
 * ```kotlin
 * // 创建网络监控器实例
 * val networkMonitor = NetworkMonitor.create(application)
 *
 * // 添加网络状态监听
 * networkMonitor.addConnectionListener { isConnected ->
 *     if (isConnected) {
 *         // 网络已连接
 *     } else {
 *         // 网络已断开
 *     }
 * }
 * ```
 */
interface NetworkMonitor {

    /**
     * 添加网络连接状态监听器
     * @param callback 网络状态回调函数，参数为true表示连接，false表示断开
     *
     * 回调函数说明：
     * - 当网络变为可用时，callback(true)被调用
     * - 当网络丢失时，callback(false)被调用
     */
    fun addConnectionListener(callback: (isConnected: Boolean) -> Unit)

    /**
     * 获取网络类型
     */
    fun getNetworkType(): String

    /**
     * 检查网络是否已连接
     * @return true表示网络已连接，false表示网络未连接
     */
    fun isConnected(): Boolean

    /**
     * 移除网络连接状态监听器
     * @param callback 之前添加的回调函数
     */
    fun removeConnectionListener(callback: (isConnected: Boolean) -> Unit)

    /**
     * 伴生对象，提供静态工厂方法
     */
    companion object Factory {
        /**
         * 创建网络监控器实例
         * @param application 应用程序上下文
         * @return NetworkMonitor实例
         *
         * 实现说明：
         * - 如果Android版本支持新的连接监控API，使用NetworkConnectivityMonitor
         * - 如果版本较低，使用CompatibleConnectivity进行兼容
         */
        fun create(application: Application): NetworkMonitor {
            // 每次调用都创建新实例
            return if (AndroidVersions.isEnabled())
                // Constructing this registers a default network callback at once, so every create
                // call adds another system registration. The class targets API 24, and the
                // isEnabled branch is what keeps it off older releases.
                NetworkConnectivityMonitor(application)
            else
                CompatibleConnectivity(application)
        }
    }
}
