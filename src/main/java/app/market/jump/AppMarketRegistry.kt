package app.market.jump

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.dorratro.tt.privacy_method_hook_library.hook.hookmethod.PackageManagerHook

object AppMarketRegistry {
    /**
     * Keyed by the same package name that each entry stores, so a queried package can be looked up
     * directly.
     */
    private val markets = mutableMapOf<String, AppMarketInfo>()

    /**
     * The two OPPO packages share one channel id, so that id matches whichever of them is
     * installed first in query order.
     */
    init {
        //OPPO CN
        markets["com.oppo.market"] = AppMarketInfo(
            "oppo应用市场",
            "",
            "com.oppo.market",
            "B59898288" + ".mj_zr"
        )
        markets["com.heytap.market"] = AppMarketInfo(
            "oppo应用市场2",
            "",
            "com.heytap.market",
            "B59898288" + ".mj_zr"
        )
        //VIVO
        markets["com.bbk.appstore"] = AppMarketInfo(
            "vivo应用市场",
            "",
            "com.bbk.appstore",
            "B59898290" + ".mj_zr"
        )
        //Huawei
        markets["com.huawei.appmarket"] = AppMarketInfo(
            "华为应用市场",
            "",
            "com.huawei.appmarket",
            "B59898286" + ".mj_zr"
        )
        //XiaoMi
        markets["com.xiaomi.market"] = AppMarketInfo(
            "小米应用市场",
            "",
            "com.xiaomi.market",
            "B59898292" + ".mj_zr"
        )
        //Meizu
        markets["com.meizu.mstore"] = AppMarketInfo(
            "魅族应用市场",
            "",
            "com.meizu.mstore",
            "B59898294" + ".mj_zr"
        )
        //TencentAppStore
        markets["com.tencent.android.qqdownloader"] = AppMarketInfo(
            "应用宝",
            "",
            "com.tencent.android.qqdownloader",
            "B59898284" + ".mj_zr"
        )
    }

    /**
     * Each call queries the package manager again; no results are cached between calls.
     */
    private fun queryMarketActivities(context: Context): MutableList<DeviceMarketInfo> {
        val pkgManager = context.packageManager
        val intent = Intent()
        // Only the set of activities that resolve this market details URI matters; their packages
        // identify which stores are installed.
        intent.data = Uri.parse("market://details?id=android.browser")
        // MATCH_DEFAULT_ONLY limits the results to activities in the default category, which are
        // the ones an implicit startActivity can reach.
        val list =
            PackageManagerHook.queryIntentActivities(
                pkgManager,
                intent,
                PackageManager.MATCH_DEFAULT_ONLY,
                "com/example/app_market_jump/AppRatingMarketUtil"
            )

        // One DeviceMarketInfo per resolved activity, so a store with several matching activities
        // appears more than once.
        return list.map {
            val packName = it.activityInfo.packageName
            val activityName = it.activityInfo.name
            DeviceMarketInfo(packName, activityName)
        }.toMutableList()
    }

    fun findMarketForChannel(
        channelId: String,
        applicationContext: Context
    ): DeviceMarketInfo? {
        val marketInstalledList = mutableListOf<DeviceMarketInfo>()
        queryMarketActivities(applicationContext).forEach {
            // Unknown packages are skipped, so the result is either a store from the registry or
            // null.
            if (markets.containsKey(it.getPackageName())) {
                marketInstalledList.add(it)
                markets[it.getPackageName()]?.let { marketInfo ->
                    if (marketInfo.channelId.equals(channelId, true)) {
                        // Returns at the first channel match in query order, without looking at
                        // later entries.
                        return it
                    }
                }
            }
        }
        // Example: with Huawei and Xiaomi installed and a channel id matching neither, whichever
        // the query listed first is returned; with neither installed, null.
        return marketInstalledList.firstOrNull()
    }

    //返回谷歌商店相关信息
    fun findGooglePlay(applicationContext: Context): DeviceMarketInfo? {
        val googleMarketPkgStr = "com.android.vending"
        // The package comparison ignores case, and the first resolved activity from that package
        // wins.
        return queryMarketActivities(applicationContext).firstOrNull {
            it.getPackageName().equals(googleMarketPkgStr, true)
        }
    }

}
