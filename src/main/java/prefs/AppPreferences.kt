/*
 * Reads settings from one private SharedPreferences file through a single lazily created instance.
 * The instance holds only the application context. Setup counts as incomplete until its flag has
 * been stored as true.
 */
package prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * App-wide settings kept in SharedPreferences.
 */
class AppPreferences private constructor(context: Context) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun isSetupComplete(): Boolean = preferences.getBoolean(KEY_SETUP_COMPLETE, false)

    companion object {
        const val PREFERENCES_NAME = "app_preferences"
        const val KEY_SETUP_COMPLETE = "setup_complete"

        private var instance: AppPreferences? = null

        fun getInstance(context: Context): AppPreferences =
            instance ?: AppPreferences(context.applicationContext).also { instance = it }
    }
}
