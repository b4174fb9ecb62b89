package app.market.jump

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.dorratro.tt.privacy_method_hook_library.hook.hookmethod.PackageManagerHook

/** Opens the OPPO store's own comment page for this app, when the installed store has one. */
class MarketInstallChecker {
    fun tryLaunch(context: Context, marketPackage: String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("oaps://mk/developer/comment?pkg=${context.packageName}"))
        intent.setPackage(marketPackage)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (PackageManagerHook.queryIntentActivities(context.packageManager, intent, 0, "app/market/jump/MarketInstallChecker").isEmpty()) {
            return false
        }
        context.startActivity(intent)
        return true
    }
}
