/*
 * Returns the first non-loopback IPv4 address when random is true, otherwise "0".
 */
package app.network2

object IpProvider {
    fun getIpAddress(random: Boolean): String {
        if (!random) {
            return "0"
        }
        return IpUtil.getLocalIp()
    }
}
