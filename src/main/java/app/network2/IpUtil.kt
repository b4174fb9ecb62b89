/*
 * Finds the device's IPv4 address as a dotted string. It reads the Wi-Fi connection's address
 * through a hook wrapper first, and falls back to scanning the network interfaces. Both paths use
 * "0" to mean no address was found.
 */
package app.network2

import android.content.Context
import android.net.wifi.WifiInfo
import app.authlog.DeviceIdentifiers
import app.log2.Logger2
import com.dorratro.tt.privacy_method_hook_library.hook.hookmethod.WifiInfoHook
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.util.Enumeration

object IpUtil {
    private val TAG = IpUtil::class.simpleName

    private fun intToIp(ipInt: Int): String {
        if (ipInt == 0) {
            return "0"
        }
        val sb: StringBuilder = StringBuilder()
        sb.append(ipInt and 255).append(".")
        sb.append((ipInt shr 8) and 255).append(".")
        sb.append((ipInt shr 16) and 255).append(".")
        sb.append((ipInt shr 24) and 255)
        return sb.toString()
    }

    fun getWifiIp(context: Context): String {
        var ipAddress: String
        val wifiInfo: WifiInfo? = DeviceIdentifiers.getWifiInfo(context)
        ipAddress = if (wifiInfo != null) {
            intToIp(WifiInfoHook.getIpAddress(wifiInfo, "com/example/device_util_plugin/ip/IpUtil"))
        } else {
            "0"
        }
        // A missing WifiInfo and a zero Wi-Fi address both fall through to the interface scan.
        if ("0" == ipAddress) {
            ipAddress = getLocalIp()
        }
        Logger2.debug(TAG, "get ip getLocalIpAddress $ipAddress")
        return ipAddress
    }

    /**
     * Returns the first non-loopback IPv4 address in enumeration order, or "0" when no interface
     * has one.
     */
    fun getLocalIp(): String {
        val networkInterfaces: Enumeration<NetworkInterface> =
            NetworkInterface.getNetworkInterfaces()
        while (networkInterfaces.hasMoreElements()) {
            val inetAddresses: Enumeration<InetAddress> =
                networkInterfaces.nextElement().inetAddresses
            while (inetAddresses.hasMoreElements()) {
                val address: InetAddress =
                    inetAddresses.nextElement()
                if (!address.isLoopbackAddress && address is Inet4Address) {
                    return address.hostAddress
                }
            }
        }
        return "0"
    }
}
