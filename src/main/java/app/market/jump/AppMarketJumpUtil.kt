/*
 * Opens the store details page for the host app, either in Google Play or in a store that
 * AppMarketRegistry picks by channel id. Each public jump returns true once a launch was attempted
 * without throwing. It returns false when no suitable store is installed or when the launch
 * throws. OPPO stores first go through MarketInstallChecker.tryLaunch and use the generic details
 * intent only when that returns false.
 */
package app.market.jump

import android.content.Context
import android.content.Intent
import android.net.Uri

object AppMarketJumpUtil {
    val helper: JumpHelper = JumpHelper()

    class JumpHelper {

        /**
         *  是否是OPPO商店
         */
        private fun isOppoStore(info: DeviceMarketInfo): Boolean =
            (info.getPackageName() == "com.heytap.market" ||
                    info.getPackageName() == "com.oppo.market")

        private fun openMarketPage(info: DeviceMarketInfo, context: Context) {
            // The URI names the calling app's own package, and setPackage below pins the intent to
            // the chosen store so only that store handles it.
            val uri = "market://details?id=${context.packageName}&th_name=need_comment"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            intent.setPackage(info.getPackageName())
            // Starting an activity from a non-Activity context, such as the application context
            // the plugin passes in, requires NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)

        }

        //找到谷歌渠道并且拉起去评论页面
        fun jumpToGooglePlay(context: Context): Boolean {
            // When Play is not among the installed market handlers, this is skipped and false is
            // returned without any launch.
            AppMarketRegistry.findGooglePlay(context)?.let {
                return try {
                    openMarketPage(it, context)
                    true
                } catch (_: Exception) {
                    false
                }
            }
            return false
        }

        //根据不同的渠道拉起到应用市场页面
        fun jumpToMarket(
            channelId: String,
            context: Context
        ): Boolean {
            // findMarketForChannel falls back to the first known installed store, so a channel id
            // that matches nothing still opens some store when one is present.
            AppMarketRegistry.findMarketForChannel(
                channelId,
                context
            )?.let { info ->
                if (isOppoStore(info)) {
                    return try {
                        val installChecker = MarketInstallChecker()
                        // Falls back to the generic market page when the OPPO-specific launch fails
                        if (!installChecker.tryLaunch(
                                context,
                                info.getPackageName()
                            )
                        ) {
                            openMarketPage(info, context)
                        }
                        // True whether tryLaunch succeeded or the fallback ran; only an exception
                        // from either path gives false.
                        true
                    } catch (_: Exception) {
                        false
                    }
                }

                return try {
                    openMarketPage(info, context)
                    true
                } catch (_: Exception) {
                    false
                }
            }
            // Reached only when no store from the registry handles the market details intent on
            // this device.
            return false
        }
    }
}
