/*
 * Reads the installed version code of the com.google.android.gms package, taking the long code cut
 * to Int from API 28, or 0 when absent; forApp returns the app's package name.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

class PlayServicesInfo(private val context: Context) {
    fun versionCode() = try {
        val info = context.packageManager.getPackageInfo("com.google.android.gms", 0)
        if (Build.VERSION.SDK_INT >= 28) info.longVersionCode.toInt() else @Suppress("DEPRECATION") info.versionCode
    } catch (e: PackageManager.NameNotFoundException) {
        0
    }

    companion object {
        @JvmStatic
        fun forApp(app: AppHandle): String = app.context.packageName
    }
}
