/*
 * Runs API calls as RxJava observables on the IO scheduler and delivers their results on the main
 * thread. Each subscription is held in a CompositeDisposable that onCreate creates and onDestroy
 * disposes. executeRequest checks connectivity, unwraps the Retrofit response and expects a JSON
 * envelope with msgCode, msgContent and result: msgCode 1 with a result goes to handleData, and
 * anything else goes to handleError. A body that does not parse that way is accepted as data only
 * when its URL ends in ".txt". The isAdsConfig flag set by loadInitialData travels through every
 * path, so the ads config is cached and its errors are logged only as a marker.
 */
package ui.network

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import api.ApiManager
import com.google.gson.Gson
import com.telvofen.ideas.cooking.MyAppication
import com.telvofen.ideas.cooking.R
import com.telvofen.ideas.cooking.model.AdsModel
import java.io.IOException
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response
import util.AppUtils
import util.PrefsStore

/**
 * Base screen for API calls. Subclasses receive results through the open hooks onPlainData,
 * onRequestStart and handleError.
 */
open class NetworkActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Null until onCreate runs. Because add is reached through a safe call, a request made before
     * then is not subscribed at all, since Kotlin skips evaluating the argument when the receiver
     * is null.
     */
    private var disposables: CompositeDisposable? = null
    open fun openActivity(act: Class<*>) {
        startActivity(Intent(this, act))
        // The slide animation applies to the transition that startActivity just began.
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left)
    }

    open fun logError(url: String, errorMessage: String, code: Int) {
        AppUtils.log(localClassName + " getError code : " + code)
        AppUtils.log(localClassName + " getError url : " + url)
        AppUtils.log(localClassName + " getError errorMessage : " + errorMessage)
    }

    /**
     * For the ads config request only a marker is logged, and the URL, message and code are dropped.
     */
    open fun handleError(url: String, errorMessage: String, code: Int, isAdsConfig: Boolean) {
        if (isAdsConfig) logAdsConfigError()
        else logError(url, errorMessage, code)
    }

    open fun logAdsConfigError() {
        AppUtils.log(localClassName + " getErrorQC")
    }

    /**
     * Exposed so that NetworkFragment can add its subscriptions to the host activity's composite,
     * which ties them to the activity's lifetime.
     */
    fun getDisposables(): CompositeDisposable? {
        return disposables
    }

    /**
     * Does nothing by default. Subclasses override it to receive either the envelope's "result"
     * field as a string or the raw text of a ".txt" response.
     */
    open fun onPlainData(url: String, data: String) {}
    /**
     * The third argument carries isAdsConfig from executeRequest, so the ads config is cached and
     * all other responses go to onPlainData.
     */
    open fun handleData(url: String, data: String, isAdsConfig: Boolean) {
        AppUtils.log(localClassName + " url : " + url)
        AppUtils.log(localClassName + " data : " + data)
        if (isAdsConfig) cacheData(url, data)
        else onPlainData(url, data)
    }

    open fun cacheData(url: String, data: String) {
        //handle the ads config
        try {
            // Parsing runs before storing, so JSON that Gson rejects is neither kept in memory nor
            // saved. Any exception is swallowed here and does not reach handleError.
            MyAppication.getInstance()?.setAdsModel(Gson().fromJson(data, AdsModel::class.java))
            PrefsStore.putString(this, PrefsStore.adsKey(), data)
        } catch (e: Exception) {
        }
    }

    override fun onClick(view: View) {}
    open fun hideKeyboard() {
        val view = currentFocus
        // The window token comes from the focused view, so nothing is hidden when no view has
        // focus.
        if (view != null) {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
    fun requestApi(apiCall: Observable<Response<ResponseBody>>, showLoading: Boolean) {
        // Ordinary requests always pass isAdsConfig false, so their successful data reaches
        // onPlainData rather than cacheData.
        executeRequest(apiCall, showLoading, false)
    }

    fun executeRequest(apiCall: Observable<Response<ResponseBody>>, showLoading: Boolean, isAdsConfig: Boolean) {
        // With showLoading on, the stored baseUrlKey value reaches onRequestStart before the network check
        // and whether or not the device is online. baseUrlKey must already be stored, or the !!
        // throws.
        if (showLoading)
            onRequestStart(PrefsStore.getString(this, PrefsStore.baseUrlKey())!!)
              if (AppUtils.isNetworkAvailable(this)) {
            // Work runs on the IO scheduler and callbacks run on the main thread, so the hooks may
            // touch views.
            disposables?.add(apiCall.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableObserver<Response<ResponseBody>>() {
                        override fun onComplete() {}
                        override fun onError(error: Throwable) {
                            // On a transport-level failure the shared Retrofit instance is
                            // cleared. The error is reported with the stored base URL instead of
                            // the request URL, and with code -1.
                            ApiManager.Instance.setRetrofit(null)
                            handleError(PrefsStore.getString(this@NetworkActivity, PrefsStore.baseUrlKey())!!, getString(R.string.title_load_data_error), -1, isAdsConfig)
                        }

                        override fun onNext(response: Response<ResponseBody>) {
                            // This URL, taken from the raw OkHttp request, is what the ".txt"
                            // check and the error hooks receive.
                            val url = response.raw().request().url().toString()
                            try {
                                // The checks run in order: HTTP status first, then a missing body,
                                // then the body text. Each failing check reports and returns.
                                if (!response.isSuccessful) {
                                    handleError(url, response.message(), response.code(), isAdsConfig)
                                    return
                                }
                                if (response.body() == null) {
                                    handleError(url, getString(R.string.title_load_data_error), response.code(), isAdsConfig)
                                    return
                                }
                                // string() reads the body stream and can throw IOException, which
                                // the outer catch reports with the HTTP code.
                                val strData = response.body()?.string()
                                    ?: //server return null response
                                    run {
                                        handleError(url, getString(R.string.title_load_data_error), -1, isAdsConfig)
                                        return
                                    }
                                try {
                                    val json = JSONObject(strData)
                                    // getInt and getString throw when their key is missing, which
                                    // sends the response to the plain-data branch. For example,
                                    // {"msgCode":1,"msgContent":"ok","result":[1,2]} gives
                                    // handleData(url, "[1,2]"), and
                                    // {"msgCode":0,"msgContent":"x","result":{}} gives
                                    // handleError(url, "x", 0).
                                    val errorCode = json.getInt("msgCode")
                                    val msgContent = json.getString("msgContent")
                                    val result = json["result"]
                                    if (errorCode == 1 && result != null) {
                                        handleData(url, result.toString(), isAdsConfig)
                                    } else {
                                        handleError(url, msgContent, errorCode, isAdsConfig)
                                    }
                                } catch (e: Exception) {
                                    //response is plain data,not raw json
                                    if (url.endsWith(".txt")) handleData(url, strData, isAdsConfig) else handleError(url, getString(R.string.title_load_data_error), -1, isAdsConfig)
                                }
                            } catch (e: IOException) {
                                e.printStackTrace()
                                handleError(url, e.message ?: getString(R.string.title_load_data_error), response.code(), isAdsConfig)
                            }
                        }
                    }))
        } else {
            // When offline, no subscription is made, and the error carries code 404 and the stored
            // base URL.
            handleError(PrefsStore.getString(this, PrefsStore.baseUrlKey())!!, getString(R.string.message_connection_fail), 404, isAdsConfig)
        }
    }

    fun loadInitialData() {
        // The ads config is fetched from getDataUrl without a loading hook, and isAdsConfig is
        // true so that success goes to cacheData.
        executeRequest(ApiManager.Instance.getApiService(this).fetchByUrl(ApiManager.Instance.getDataUrl()), false, true)
    }

    /**
     * No-op by default. It runs before the connectivity check whenever showLoading is true.
     */
    open fun onRequestStart(url: String) {

    }

    /**
     * Ads are taken from memory first, then from stored JSON, and only then fetched by an ads
     * config request whose response cacheData stores. An empty stored string counts as absent.
     */
    fun loadAdsIfNeeded() {
        if (MyAppication.getInstance()?.getAdsModel() == null) {
            if (PrefsStore.getString(this, PrefsStore.adsKey()) == null || PrefsStore.getString(this, PrefsStore.adsKey())!!.isEmpty()) loadInitialData() else run {
                MyAppication.getInstance()?.setAdsModel(Gson().fromJson(PrefsStore.getString(this, PrefsStore.adsKey()), AdsModel::class.java))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here, so a subclass must call super.onCreate before issuing requests.
        disposables = CompositeDisposable()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing cancels in-flight subscriptions, so no hook runs after the activity is
        // destroyed.
        disposables?.dispose()
    }

}
