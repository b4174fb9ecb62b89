/*
 * Tracks device connectivity through the older ConnectivityManager network-info API and reports
 * changes to registered callbacks. On construction it reads the current state, then registers a
 * receiver for CONNECTIVITY_ACTION on the application. Each broadcast re-reads the state, then
 * tells connection listeners whether any network is connected and tells state listeners the new
 * state code. The listener lists are created on first add, and each is guarded by locking on the
 * list itself. isConnected and getNetworkType ask the manager on every call instead of reading the
 * stored state.
 */
package com.dorratro.base.connectivity

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import app.connectivity.NetworkMonitor
import app.device.NetworkTypes
import app.log2.Logger2

class CompatibleConnectivity(private val application: Application) : NetworkMonitor {

    companion object {
        private const val TAG = "CompatibleConnectivity"
        /**
         * These are the codes held in state and passed to state listeners; updateState maps the
         * active network's type to one of them.
         */
        private const val STATE_NONE = 0
        private const val STATE_WIFI = 1
        private const val STATE_MOBILE = 2
        private const val STATE_OTHER = 3
    }

    /**
     * Resolved on first use, which is during construction because init calls updateState first.
     */
    private val manager: ConnectivityManager by lazy {
        application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    /**
     * The intent's contents are not read, so the callback must query the current network itself.
     */
    class NetworkReceiver(private val callback: () -> Unit) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Logger2.debug(TAG, "receive network changed")
            callback()
        }
    }

    private var state: Int = STATE_NONE
    /**
     * Both lists stay null until a listener is added; notifying and removing do nothing while they
     * are null.
     */
    private var connectionListeners: MutableList<(Boolean) -> Unit>? = null
    private var stateListeners: MutableList<(Int) -> Unit>? = null

    init {
        updateState()
        val intentFilter = IntentFilter().apply {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        }
        // No reference to the receiver is kept, so this class cannot unregister it; state is
        // refreshed before either group of listeners runs.
        application.registerReceiver(NetworkReceiver {
            updateState()
            // Any connected type counts here, STATE_OTHER included, while isConnected counts only
            // Wi-Fi or mobile.
            notifyConnectionListeners(state != STATE_NONE)
            notifyStateListeners(state)
        }, intentFilter)
    }

    /**
     * A type with no NetworkInfo counts as not connected.
     */
    private fun hasWifiOrMobile(): Boolean {
        val isWifiAvailable =
            manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)?.isConnected ?: false
        val isMobileAvailable =
            manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)?.isConnected ?: false
        Logger2.info(TAG, "isWifiAvailable $isWifiAvailable, isMobileAvailable $isMobileAvailable")
        return isMobileAvailable || isWifiAvailable
    }

    override fun isConnected(): Boolean {
        return hasWifiOrMobile()
    }

    private fun notifyConnectionListeners(isConnected: Boolean) {
        connectionListeners?.let {
            // Listeners run while the list is locked, over a copy, so a callback may add or remove
            // listeners.
            synchronized(it) {
                it.toList().forEach {
                    it.invoke(isConnected)
                }
            }
        }
    }

    private fun notifyStateListeners(newState: Int) {
        stateListeners?.let {
            synchronized(it) {
                it.forEach {
                    it.invoke(newState)
                }
            }
        }
    }

    override fun addConnectionListener(listener: (Boolean) -> Unit) {
        // Locking on this makes the list get created only once, even when two threads add the
        // first listener together.
        val list = synchronized(this) {
            connectionListeners ?: ArrayList<(Boolean) -> Unit>().also {
                connectionListeners = it
            }
        }
        synchronized(list) {
            list.add(listener)
        }
    }

    override fun getNetworkType(): String {
        // No active network and an active one that is not yet connected both give "unavailable".
        val networkInfo = manager.activeNetworkInfo ?: return "unavailable"
        if (!networkInfo.isConnected) return "unavailable"
        return when (networkInfo.type) {
            ConnectivityManager.TYPE_MOBILE -> {
                // NetworkTypes.isThreeG splits mobile into "3g" or "2g".
                if (NetworkTypes.isThreeG(application)) "3g" else "2g"
            }
            ConnectivityManager.TYPE_WIFI -> "wifi"
            else -> "other"
        }
    }

    /**
     * Lambdas are matched by equality, so the instance that was added has to be passed back.
     */
    override fun removeConnectionListener(listener: (Boolean) -> Unit) {
        connectionListeners?.let {
            synchronized(it) {
                it.remove(listener)
            }
        }
    }

    /**
     * Also public, so callers can refresh on demand: a connected Wi-Fi active network yields 1,
     * and a disconnected one yields 0.
     */
    fun updateState(): Int {
        val networkInfo = manager.activeNetworkInfo
        state = if (networkInfo != null && networkInfo.isConnected) {
            when (networkInfo.type) {
                ConnectivityManager.TYPE_MOBILE -> STATE_MOBILE
                ConnectivityManager.TYPE_WIFI -> STATE_WIFI
                else -> STATE_OTHER
            }
        } else STATE_NONE
        Logger2.info(TAG, "checkNetworkState: $state")
        return state
    }
}
