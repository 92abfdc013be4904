package util

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's stored settings and counters, all in one SharedPreferences file.
 */
object PrefsStore {
    private const val PREFS_NAME = "cooking_prefs"

    private fun prefs(context: Context): SharedPreferences =
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getString(context: Context, key: String): String? = prefs(context).getString(key, null)

    fun putString(context: Context, key: String, value: String?) {
        prefs(context).edit().putString(key, value).apply()
    }

    fun getInt(context: Context, key: String): Int = prefs(context).getInt(key, 0)

    fun putInt(context: Context, key: String, value: Int) {
        prefs(context).edit().putInt(key, value).apply()
    }

    fun getLong(context: Context, key: String): Long = prefs(context).getLong(key, 0L)

    fun putLong(context: Context, key: String, value: Long) {
        prefs(context).edit().putLong(key, value).apply()
    }

    /** The stored root URL of the content server. */
    fun baseUrlKey(): String = "base_url"

    /** Taps since the last interstitial. */
    fun actionCountKey(): String = "action_count"

    /** Ad clicks counted within the reset interval. */
    fun adClickCountKey(): String = "ad_click_count"

    fun lastAdClickTimeKey(): String = "last_ad_click_time"

    fun installCountKey(): String = "install_count"

    /** The ads configuration JSON last received. */
    fun adsKey(): String = "ads"

    fun lastInterstitialTimeKey(): String = "last_interstitial_time"
}
