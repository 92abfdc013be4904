package util

import android.content.Context
import android.net.ConnectivityManager
import android.util.Log
import android.widget.TextView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.telvofen.ideas.cooking.R

object AppUtils {
    private const val TAG = "Cooking"

    fun log(msg: String) {
        Log.d(TAG, msg)
    }

    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }

    /**
     * Shows the ad's headline in the view's headline text and hands the ad to the view.
     */
    fun populateNativeAdView(ad: UnifiedNativeAd, view: UnifiedNativeAdView) {
        view.setHeadlineView(view.findViewById(R.id.ad_headline))
        (view.getHeadlineView() as? TextView)?.text = ad.getHeadline()
        view.setNativeAd(ad)
    }

    /**
     * Splits the text into four consecutive parts by length; no character is changed.
     */
    fun decode(s: String): List<String> {
        val n = s.length
        return listOf(s.substring(0, n / 4), s.substring(n / 4, n / 2),
                s.substring(n / 2, 3 * n / 4), s.substring(3 * n / 4))
    }
}
