package unnamed

import android.content.Context
import android.content.pm.PackageManager

class PlayServicesInfo(private val context: Context) {
    fun versionCode() = try {
        context.packageManager.getPackageInfo("com.google.android.gms", 0).longVersionCode.toInt()
    } catch (e: PackageManager.NameNotFoundException) {
        0
    }

    companion object {
        @JvmStatic
        fun forApp(app: AppHandle): String = app.context.packageName
    }
}
