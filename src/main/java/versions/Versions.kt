package versions

import android.content.Context
import android.net.Uri

/** The versions of a module: the one in the app ([getInstalledVersion]) and the one the system offers ([getIdentifier]); 0 is none. */
interface VersionSource {
    fun getInstalledVersion(context: Context, str: String): Int

    fun getIdentifier(context: Context, str: String, z: Boolean): Int
}

/** Chooses between the two versions of a module. */
interface VersionComparator {
    fun compare(context: Context, str: String, versionSource: VersionSource): CompareResult
}

/** Both versions and the choice: order -1 the installed one, 1 the offered one, 0 none. */
class CompareResult {
    @JvmField
    var installedVersion = 0

    @JvmField
    var identifier = 0

    @JvmField
    var order = 0
}

/** Reads the versions of a module. */
object VersionUtils {
    /** MODULE_VERSION of the module's descriptor class in the app, 0 when it has none. */
    @JvmStatic
    fun getInstalledVersion(context: Context, moduleId: String): Int = try {
        val descriptor = context.applicationContext.classLoader
            .loadClass("com.google.android.gms.dynamite.descriptors.$moduleId.ModuleDescriptor")
        if (descriptor.getDeclaredField("MODULE_ID").get(null) != moduleId) 0
        else descriptor.getDeclaredField("MODULE_VERSION").getInt(null)
    } catch (e: ClassNotFoundException) {
        0
    } catch (e: ReflectiveOperationException) {
        0
    }

    /** The version Google Play services offers, 0 when it offers none or cannot be asked. */
    @JvmStatic
    fun getIdentifier(context: Context, moduleId: String, forceStaging: Boolean): Int = try {
        val api = if (forceStaging) "api_force_staging" else "api"
        context.contentResolver.query(Uri.parse("content://com.google.android.gms.chimera/$api/$moduleId"), null, null, null, null)
            ?.use { if (it.moveToFirst()) it.getInt(0) else 0 } ?: 0
    } catch (e: SecurityException) {
        0
    }
}
