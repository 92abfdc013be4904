/*
 * Runs API calls the way NetworkActivity does, but only logs the outcome: success goes to
 * logResponse and failures go to logError, both open for subclasses. Subscriptions are added to
 * the host activity's CompositeDisposable. The fragment must therefore be attached to a
 * NetworkActivity when requestApi is called, and its requests end when that activity is destroyed.
 * Callbacks check activity and isAdded before using resources, because they may arrive after the
 * fragment is detached. There is no ads config flag and no caching.
 */
package ui.network

import android.view.View
import androidx.fragment.app.Fragment
import api.ApiManager
import com.telvofen.ideas.cooking.R
import java.io.IOException
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response
import util.AppUtils
import util.PrefsStore

/**
 * A simple [Fragment] subclass.
 */
open class NetworkFragment : Fragment(), View.OnClickListener {

    /**
     * Unlike in the activity, these log lines carry no class name prefix.
     */
    open fun logError(url: String, errorMessage: String, code: Int) {
        AppUtils.log("getError code : " + code)
        AppUtils.log("getError url : " + url)
        AppUtils.log("getError errorMessage : " + errorMessage)
    }

    /**
     * Receives the envelope's "result" field as a string, or the raw text of a ".txt" response.
     */
    open fun logResponse(url: String, data: String) {
        AppUtils.log("url : " + url)
        AppUtils.log("data : " + data)
    }

    override fun onClick(view: View) {}

    fun requestApi(apiCall: Observable<Response<ResponseBody>>, showLoading: Boolean) {
        // As in NetworkActivity, the stored baseUrlKey value reaches onRequestStart before the network
        // check, and it must already be stored.
        if (showLoading) onRequestStart(PrefsStore.getString((activity as NetworkActivity?)!!, PrefsStore.baseUrlKey())!!)
        // The cast with !! throws if the fragment has no activity, and the cast itself throws if
        // the host is not a NetworkActivity.
        if (AppUtils.isNetworkAvailable((activity as NetworkActivity?)!!)) {
            (activity as NetworkActivity?)!!.getDisposables()?.add(apiCall.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableObserver<Response<ResponseBody>>() {
                        override fun onComplete() {}
                        override fun onError(error: Throwable) {
                            // getString and the activity cast need an attached fragment. A failure
                            // that arrives after detach is dropped, and Retrofit is not cleared.
                            if (activity != null && isAdded) {
                                ApiManager.Instance.setRetrofit(null)
                                logError(PrefsStore.getString((activity as NetworkActivity?)!!, PrefsStore.baseUrlKey())!!, getString(R.string.title_load_data_error), -1)
                            }
                        }

                        override fun onNext(response: Response<ResponseBody>) {
                            // A response that arrives after detach is dropped without its body
                            // being read.
                            if (activity == null || !isAdded) return
                            val url = response.raw().request().url().toString()
                            try {
                                // The branches use if/else instead of early returns. The only
                                // return is the one for a null body string, and it exits onNext.
                                if (!response.isSuccessful) {
                                    logError(url, response.message(), response.code())
                                } else {
                                    if (response.body() == null) logError(url, getString(R.string.title_load_data_error), response.code()) else {
                                        val strData = response.body()?.string()
                                            ?: //server return null response
                                            run {
                                                logError(url, getString(R.string.title_load_data_error), -1)
                                                return
                                            }
                                        try {
                                            val json = JSONObject(strData)
                                            val errorCode = json.getInt("msgCode")
                                            val msgContent = json.getString("msgContent")
                                            val result = json["result"]
                                            // This uses the same envelope rule as the activity:
                                            // msgCode 1 with a result is logged as a response, and
                                            // any other code is logged as an error with
                                            // msgContent.
                                            if (errorCode == 1 && result != null) logResponse(url, result.toString()) else logError(url, msgContent, errorCode)
                                        } catch (e: Exception) {
                                            //response is plain data,not raw json
                                            if (url.endsWith(".txt")) logResponse(url, strData) else logError(url, getString(R.string.title_load_data_error), -1)
                                        }
                                    }
                                }
                            } catch (e: IOException) {
                                e.printStackTrace()
                                logError(url, e.message ?: getString(R.string.title_load_data_error), response.code())
                            }
                        }
                    }))
        } else if (activity != null && isAdded) logError(PrefsStore.getString((activity as NetworkActivity?)!!, PrefsStore.baseUrlKey())!!, getString(R.string.message_connection_fail), 404)
    }

    /**
     * No-op by default. It is called before the connectivity check when showLoading is true.
     */
    open fun onRequestStart(url: String) {

    }
}
