package app.connectivity

import android.annotation.TargetApi
import android.app.Application
import android.content.Context.CONNECTIVITY_SERVICE
import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import app.device.NetworkTypes
import app.log2.Logger2

/**
 * 网络连接监控器实现类
 *
 * 功能：
 * 1. 监控网络连接状态变化
 * 2. 判断当前网络类型（WiFi、移动网络、其他）
 * 3. 支持注册/注销网络连接监听器
 *
 * 监听机制：
 * - 使用 ConnectivityManager.NetworkCallback
 * - 实时监听网络状态变化
 * - 支持多个监听器
 */
@TargetApi(Build.VERSION_CODES.N)
class NetworkConnectivityMonitor(private val application: Application) : NetworkMonitor {
    /** 网络状态：0-未知，1-WiFi，2-移动网络，3-其他 */
    private var networkState = 0
    /** 当前是否已连接 */
    private var connected = false
    /** 延迟初始化的 ConnectivityManager */
    private val connectivityManagerLazy = lazy {
        // Resolved on first use, which is updateNetworkState inside init, so the lookup happens
        // during construction.
        application.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    /** 网络类型监听器列表，未创建时为 null */
    private var networkTypeListeners: MutableList<Function1<Int, Unit>>? = null
    private val connectionListeners = mutableListOf<(Boolean) -> Unit>()

    /**
     * 初始化方法
     * 初始化时立即更新网络状态并注册网络回调
     */
    init {
        // The initial state is read before the callback is registered, and later callback events
        // overwrite it. connected stays false here and is filled in on demand by
        // isConnectedCached.
        updateNetworkState()
        registerNetworkCallback()
    }

    /**
     * 获取当前网络类型
     * @return 网络类型字符串：wifi、2g、3g、other、unavailable
     */
    override fun getNetworkType(): String = getConnectivityManager().activeNetwork.let { network ->
        getConnectivityManager().getNetworkCapabilities(network)
    }?.let { networkCapabilities ->
        when {
            // Wi-Fi is tested before cellular, so a network with both reports "wifi". No active
            // network gives null capabilities and so "unavailable". This is a live query and does
            // not read networkState.
            hasWifiTransport(networkCapabilities) -> "wifi"
            // Cellular is reported only as "3g" or "2g", chosen by NetworkTypes.isThreeG.
            hasMobileTransport(networkCapabilities) -> if (NetworkTypes.isThreeG(application)) "3g" else "2g"
            else -> "other"
        }
    } ?: "unavailable"

    /**
     * 检查网络是否已连接
     * @return true 表示网络已连接，false 表示网络未连接
     */
    override fun isConnected(): Boolean = isConnectedCached()

    /**
     * 添加网络连接监听器
     * @param callback 监听回调，参数为网络连接状态（true-已连接，false-未连接）
     *
     * 功能：
     * 1. 将监听器添加到列表中
     * 2. 线程安全的操作
     */
    override fun addConnectionListener(callback: (Boolean) -> Unit) {
        synchronized(connectionListeners) {
            connectionListeners.add(callback)
        }
    }

    /**
     * 移除网络连接监听器
     * @param callback 要移除的监听回调
     *
     * 功能：
     * 1. 从列表中移除指定监听器
     * 2. 线程安全的操作
     */
    override fun removeConnectionListener(callback: (Boolean) -> Unit) {
        synchronized(connectionListeners) {
            connectionListeners.remove(callback)
        }
    }

    /**
     * 查询当前网络是否已连接
     *
     * @return 如果网络已连接返回true，否则返回false
     *
     * 功能：
     * 1. 实时查询当前网络状态
     * 2. 检查Wi-Fi、移动网络或其他网络连接情况
     * 3. 记录网络状态信息到日志
     */
    private fun queryConnected(): Boolean {
        val activeNetwork = connectivityManagerLazy.value.activeNetwork
        val capabilities = connectivityManagerLazy.value.getNetworkCapabilities(activeNetwork)
        Logger2.info("ConnectivityProxy", "isConnected ${capabilities}")
        // Only Wi-Fi, cellular, VPN and Ethernet count as connected. Any other transport reports
        // false here, although getNetworkType reports it as "other".
        return capabilities != null && (
                hasWifiTransport(capabilities)
                        || hasMobileTransport(capabilities)
                        || hasOtherTransport(capabilities))
    }

    /**
     * 获取缓存的网络连接状态
     *
     * @return 如果网络已连接返回true，否则返回false
     *
     * 功能：
     * 1. 返回缓存的网络状态，如果缓存为未连接则重新查询
     * 2. 避免频繁查询系统服务
     */
    private fun isConnectedCached(): Boolean {
        // Only true is cached, and it stays until onLost clears it. False is re-queried on every
        // call, so polling isConnected while offline hits ConnectivityManager and writes an info
        // log each time.
        return if (connected) {
            true
        } else {
            connected = queryConnected()
            connected
        }
    }

    /**
     * 检查是否有移动网络传输
     *
     * @param capabilities 网络能力对象
     * @return 如果有移动网络传输返回true，否则返回false
     *
     * 功能：
     * 1. 检查网络能力是否包含移动网络传输
     * 2. 用于判断当前是否使用移动网络连接
     */
    private fun hasMobileTransport(capabilities: NetworkCapabilities): Boolean {
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
    }

    /**
     * 检查是否有其他网络传输
     *
     * @param capabilities 网络能力对象
     * @return 如果有其他网络传输返回true，否则返回false
     *
     * 功能：
     * 1. 检查网络能力是否包含VPN或以太网传输
     * 2. 用于判断是否使用特殊网络连接方式
     */
    private fun hasOtherTransport(capabilities: NetworkCapabilities): Boolean {
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    }

    /**
     * 检查是否有Wi-Fi传输
     *
     * @param capabilities 网络能力对象
     * @return 如果有Wi-Fi传输返回true，否则返回false
     *
     * 功能：
     * 1. 检查网络能力是否包含Wi-Fi传输
     * 2. 用于判断当前是否使用Wi-Fi连接
     */
    private fun hasWifiTransport(capabilities: NetworkCapabilities): Boolean {
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }

    /**
     * 分发网络连接状态变化事件
     *
     * @param connected 网络是否已连接
     *
     * 功能：
     * 1. 通知所有注册的连接监听器
     * 2. 线程安全地遍历监听器列表
     */
    private fun dispatchConnectionChanged(connected: Boolean) {
        // Listeners run while this lock is held, over a copy of the list, so a listener may add or
        // remove a connection listener during the call. The same call from another thread waits
        // until dispatch ends.
        synchronized(connectionListeners) {
            for (connectionListener in connectionListeners.toList()) {
                connectionListener(connected)
            }
        }
    }

    /**
     * 分发网络类型变化事件
     *
     * @param networkType 网络类型
     *
     * 功能：
     * 1. 通知所有注册的网络类型监听器（列表为空时跳过）
     * 2. 线程安全地遍历监听器列表
     */
    private fun dispatchNetworkTypeChanged(networkType: Int) {
        // A null list means no type listener list exists, so dispatch is skipped. The list object
        // itself serves as the lock.
        val listeners = networkTypeListeners ?: return
        synchronized(listeners) {
            for (networkTypeListener in listeners) {
                networkTypeListener(networkType)
            }
        }
    }

    /**
     * 注册网络回调监听器
     *
     * 功能：
     * 1. 注册默认网络回调，用于监听网络状态变化
     * 2. 处理网络可用、不可用、能力变化等事件
     * 3. 根据网络状态更新内部状态并通知监听器
     * 4. 记录网络状态变化日志
     */
    private fun registerNetworkCallback() {
        // registerDefaultNetworkCallback needs API 24, hence @TargetApi(N) on the class. Every
        // instance registers its own callback here.
        getConnectivityManager().registerDefaultNetworkCallback(object : NetworkCallback() {
            /**
             * 网络可用时的回调
             *
             * @param network 可用的网络对象
             *
             * 功能：
             * 1. 更新连接状态为已连接
             * 2. 通知所有连接监听器网络已连接
             */
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                Logger2.info("ConnectivityProxy", "onAvailable $network")
                // Set before dispatch so a listener calling isConnected sees true without a fresh
                // query.
                connected = true
                dispatchConnectionChanged(true)
            }

            /**
             * 网络阻塞状态改变时的回调
             *
             * @param network 网络对象
             * @param blocked 是否阻塞
             *
             * 功能：
             * 1. 记录网络阻塞状态变化日志
             */
            override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
                super.onBlockedStatusChanged(network, blocked)
                Logger2.info("ConnectivityProxy", "onBlockedStatusChanged $network $blocked")

            }

            /**
             * 网络能力改变时的回调
             *
             * @param network 网络对象
             * @param networkCapabilities 网络能力对象
             *
             * 功能：
             * 1. 根据网络类型更新内部网络状态
             * 2. 通知所有网络类型监听器网络状态变化
             * 3. 记录网络能力变化日志
             */
            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities
            ) {
                super.onCapabilitiesChanged(network, networkCapabilities)
                // 保存当前状态用于比较
                val previousState = networkState;
                // Unlike updateNetworkState, this mapping never yields 0. Any transport other than
                // Wi-Fi or cellular becomes 3, including ones queryConnected ignores.
                networkState = when {
                    hasWifiTransport(networkCapabilities) -> 1
                    hasMobileTransport(networkCapabilities) -> 2
                    else -> 3
                }
                // Sent on every capabilities change, even when the mapped state is unchanged, so
                // type listeners can receive the same value repeatedly. Only the log below is
                // limited to real changes.
                dispatchNetworkTypeChanged(networkState)
                // 只有网络状态发生变化时才输出日志
                if (networkState != previousState)
                    Logger2.info(
                        "ConnectivityProxy",
                        "onCapabilitiesChanged $network, networkState ${networkState}, $networkCapabilities"
                    )


            }

            /**
             * 网络即将丢失时的回调
             *
             * @param network 即将丢失的网络对象
             * @param maxMsToLive 最大存活时间（毫秒）
             *
             * 功能：
             * 1. 记录网络即将丢失的日志
             */
            override fun onLosing(network: Network, maxMsToLive: Int) {
                super.onLosing(network, maxMsToLive)
                Logger2.info("ConnectivityProxy", "onLosing $network")

            }

            /**
             * 网络丢失时的回调
             *
             * @param network 丢失的网络对象
             *
             * 功能：
             * 1. 更新连接状态为未连接
             * 2. 重置网络状态为未知
             * 3. 通知所有监听器网络已断开
             */
            override fun onLost(network: Network) {
                super.onLost(network)
                Logger2.info("ConnectivityProxy", "onLost $network");
                // State is reset before dispatch so listeners reading it see the lost state. Type
                // listeners hear 0 before connection listeners hear false.
                connected = false
                networkState = 0
                dispatchNetworkTypeChanged(networkState)
                dispatchConnectionChanged(false)
            }

            /**
             * 网络不可用时的回调
             *
             * 功能：
             * 1. 记录网络不可用的日志
             */
            override fun onUnavailable() {
                super.onUnavailable()
                Logger2.info("ConnectivityProxy", "onUnavailable");
            }
        })
    }

    /**
     * 更新网络状态
     *
     * @return 更新后的网络状态值
     *
     * 功能：
     * 1. 查询当前活动网络的基本状态
     * 2. 根据网络传输方式确定网络状态
     * 3. 更新内部网络状态变量
     * 4. 记录网络状态更新日志
     */
    fun updateNetworkState(): Int {
        val activeNetwork = getConnectivityManager().activeNetwork
        val capabilities = getConnectivityManager().getNetworkCapabilities(activeNetwork)
        // 0 covers both no active network and a transport outside the four checked below. A
        // Bluetooth-only network gives 0 here but 3 in onCapabilitiesChanged.
        if (capabilities == null)
            networkState = 0
        else {
            when {
                hasWifiTransport(capabilities) -> networkState = 1;
                hasMobileTransport(capabilities) -> networkState = 2;
                hasOtherTransport(capabilities) -> networkState = 3;
                else -> networkState = 0
            }
        }

        Logger2.debug("ConnectivityProxy", "checkNetworkInfo: ${networkState}; $capabilities")

        return networkState
    }

    private fun getConnectivityManager(): ConnectivityManager {
        return connectivityManagerLazy.value
    }

}
