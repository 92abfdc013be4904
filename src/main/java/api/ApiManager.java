/*
 * Builds one shared Retrofit client and hands out ApiService proxies from it. getRetrofit joins a
 * URL prefix read from PrefsStore with parts from MyAppication and DetailTypes. It rebuilds
 * dataUrl on every call, but builds the Retrofit instance and its base URL only while the static
 * field is null. All state is static, so every user of Instance sees the same client and URLs.
 */
package api;

import android.content.Context;

import retrofit2.Retrofit;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import com.telvofen.ideas.cooking.MyAppication;

import app.kotlin.internal.Intrinsics;

import util.DetailTypes;
import util.PrefsStore;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class ApiManager {

    /**
     * Cached client, null until the first getRetrofit call; setting it back to null through
     * setRetrofit makes the next call rebuild it from the current preference.
     */
    private static Retrofit retrofit;

    public final static ApiManager Instance = new ApiManager();
    private static String baseUrl = "";
    private static String backupUrl = "";
    private static String dataUrl = "";


    private static OkHttpClient httpClient = new OkHttpClient()
            .newBuilder().connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    private ApiManager() {
    }

    /**
     * Each call asks Retrofit for a new ApiService proxy, and because getRetrofit runs first,
     * dataUrl is refreshed as a side effect.
     */
    public ApiService getApiService(Context context) {
        return getRetrofit(context).create(ApiService.class);
    }
    /**
     * Returns only what setBaseUrl stored, not the base URL the Retrofit client was built with.
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    public Retrofit getRetrofit(Context context) {
        PrefsStore prefsStore = PrefsStore.INSTANCE;
        StringBuilder dataUrlBuilder = new StringBuilder();
        dataUrlBuilder.append(prefsStore.getString(context, prefsStore.baseUrlKey()));

        MyAppication app = MyAppication.getInstance();

        dataUrlBuilder.append(app == null ? null : app.apdung());

        DetailTypes detailTypes = DetailTypes.INSTANCE;
        dataUrlBuilder.append(detailTypes.urlPart());

        dataUrlBuilder.append(app == null ? null : app.quangcao()).append(".txt");
        dataUrl = dataUrlBuilder.toString();
        // Once built, the client keeps its first base URL even if the stored prefix changes later.
        if (retrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            // The base URL is built from the stored prefix and two path parts
            StringBuilder baseUrlBuilder = new StringBuilder();
            baseUrlBuilder.append(prefsStore.getString(context, prefsStore.baseUrlKey()));
            baseUrlBuilder.append(app == null ? null : app.iphone()).append(detailTypes.urlPart());
            baseUrlBuilder.append(app == null ? null : app.ungdung()).append(detailTypes.urlPart());
            // Retrofit rejects a base URL that does not end in '/', so the last appended part must
            // supply it.
            retrofit = builder.baseUrl(baseUrlBuilder.toString()).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).client(httpClient).build();
        }

        Intrinsics.checkNotNull(retrofit);
        return retrofit;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    // Joins the parts in the order 1, 3, 2, 0
    public String joinKeyPartsA(List<String> parts) {
        // Needs at least four entries or get throws, and later entries are ignored; for example
        // ["a","b","c","d"] gives "bdca".
        Intrinsics.checkNotNullParameter(parts, "parts");
        return parts.get(1) + parts.get(3) + parts.get(2) + parts.get(0);
    }

    public void setBaseUrl(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        baseUrl = str;
    }

    public void setBackupUrl(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        backupUrl = str;
    }

    public void setRetrofit(Retrofit retrofit_) {
        retrofit = retrofit_;
    }

    // Joins the parts in the order 2, 1, 0
    public String joinKeyPartsB(List<String> parts) {
        // Needs at least three entries; for example ["a","b","c"] gives "cba".
        Intrinsics.checkNotNullParameter(parts, "parts");
        return parts.get(2) + parts.get(1) + parts.get(0);
    }
}
