/*
 * Keeps one private SharedPreferences file, named after the app's package, behind a process-wide
 * singleton that getInstance creates lazily under a lock. Reads take the whole stored map and cast
 * the value to the caller's type, and writes pick an editor method from the value's runtime type.
 * The application instance must already be set, because both the file name and the prefs open
 * through it.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import com.prilavex.notisaver.AppNotiSaver

class PrefsManager private constructor() {
    init {
        // the newly created object becomes the shared instance
        instance = this
    }

    private val prefs: SharedPreferences =
        AppNotiSaver.instance!!.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    fun <T> get(key: String, defValue: T): T {
        // A missing key gives back defValue; otherwise the value is cast unchecked, so callers
        // must ask with the type that was saved.
        val v = prefs.all[key] ?: return defValue
        return v as T
    }

    fun put(key: String, value: Any?) {
        val prefsEditor = prefs.edit().apply {
            // A null value saves nothing but still commits, any other unsupported type throws, and
            // enums are stored as their toString text.
            when (value) {
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
                is Float -> putFloat(key, value)
                is Long -> putLong(key, value)
                is String -> putString(key, value)
                is Enum<*> -> putString(key, value.toString())
                else -> value?.let { throw RuntimeException("Attempting to save non-supported preference") }
            }
        }
        prefsEditor.commit()
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean = get(key, defValue)

    val activeTheme: Int
        get() = get("active_theme", 0)

    companion object {
        private var instance: PrefsManager? = null

        fun getInstance(): PrefsManager {
            synchronized(this) {
                if (instance == null) {
                    instance = PrefsManager()
                }
                return instance!!
            }
        }

        val prefsName = AppNotiSaver.instance!!.packageName
    }
}
