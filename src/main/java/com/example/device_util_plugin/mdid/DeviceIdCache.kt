/*
 * Holds device identifiers as volatile singleton state for the adapter to fill and for other code
 * to read. setIds writes aaid, oaid, udid and sdkVersion together, while extraId is set directly
 * from outside.
 */
package com.example.device_util_plugin.mdid

/**
 * 读取MDID SDK的 oaid
 */
object DeviceIdCache {

    @Volatile
    private var udid : String = ""

    // 厂商定义的匿名设备标识符（Anonymous Association Identifier，简称 AAID）
    @Volatile
    var aaid : String = ""
        private set

    // 移动安全联盟 定义的 匿名设备标识符（Open Anonymous Device Identifier，简称 OAID）
    @Volatile
    var oaid : String = ""
        private set

    private var placeholder : String = ""

    @Volatile
    var extraId : String = ""

    @Volatile
    var sdkVersion : Int = 0
        private set

    /**
     * The adapter passes an empty udidVal at both of its call sites.
     */
    fun setIds(
        aaidVal: String, oaidVal: String, udidVal: String,
        sdkVersionVal: Int
    ) {
        aaid = aaidVal
        oaid = oaidVal
        udid = udidVal
        sdkVersion = sdkVersionVal
    }
    override fun toString() = "aaid = $aaid oaid = $oaid udid = $udid"
}
