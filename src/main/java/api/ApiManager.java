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

    private static Retrofit retrofit;

    public final static ApiManager Instance = new ApiManager();
    private static String baseUrl = "";
    private static String backupUrl = "";
    private static String dataUrl = "";


    /**
     * Built once and shared by every client this class creates; three settings are each given 60
     * seconds.
     */
    private static OkHttpClient httpClient = new OkHttpClient()
            .newBuilder().connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    private ApiManager() {
    }

    public ApiService getApiService(Context context) {
        return getRetrofit(context).create(ApiService.class);
    }
    public String getBaseUrl() {
        return baseUrl;
    }

    public Retrofit getRetrofit(Context context) {
        PrefsStore prefsStore = PrefsStore.INSTANCE;
        StringBuilder abc = new StringBuilder();
        // dataUrl is rebuilt on every call, so it follows the stored prefix even after the client
        // below is cached.
        abc.append(prefsStore.getString(context, prefsStore.baseUrlKey()));

        MyAppication myAppication_ = MyAppication.getInstance();

        // If no app instance exists, StringBuilder appends the text "null" in its place.
        abc.append(myAppication_ == null ? null : myAppication_.apdung());

        DetailTypes detailTypes = DetailTypes.INSTANCE;
        abc.append(detailTypes.urlPart());

        MyAppication myAppication_1 = MyAppication.getInstance();
        abc.append(myAppication_1 == null ? null : myAppication_1.quangcao()).append(".txt");
        dataUrl = abc.toString();
        // The client is built only once. Later changes to the stored prefix have no effect until
        // setRetrofit(null) clears it and this method runs again.
        if (retrofit == null) {
            Retrofit.Builder builder = (new Retrofit.Builder());
            prefsStore = PrefsStore.INSTANCE;
            // The base URL is built from the stored prefix and two path parts
            StringBuilder abc_2 = new StringBuilder();
            StringBuilder append = abc_2.append(prefsStore.getString(context, prefsStore.baseUrlKey()));
            MyAppication myAppication_2 = MyAppication.getInstance();
            append.append(myAppication_2 == null ? null : myAppication_2.iphone()).append(detailTypes.urlPart());
            MyAppication myAppication_3 = MyAppication.getInstance();
            abc_2.append(myAppication_3 == null ? null : myAppication_3.ungdung()).append(detailTypes.urlPart());
            retrofit = builder.baseUrl(abc_2.toString()).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).client(httpClient).build();
        }

        Retrofit retrofit_ = retrofit;
        Intrinsics.checkNotNull(retrofit_);
        // Cannot fail here, since the branch above fills the field whenever it was null.
        return retrofit_;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    // Joins the parts in the order 1, 3, 2, 0
    public String joinKeyPartsA(List<String> adssda) {
        Intrinsics.checkNotNullParameter(adssda, "adssda");
        // Needs at least four items, or get throws IndexOutOfBoundsException. Example:
        // ["a","b","c","d"] gives "bdca".
        return adssda.get(1) + adssda.get(3) + adssda.get(2) + adssda.get(0);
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
        // Passing null makes the next getRetrofit call build a new client from the current prefix.
        retrofit = retrofit_;
    }

    // Joins the parts in the order 2, 1, 0
    public String joinKeyPartsB(List<String> adssda) {
        Intrinsics.checkNotNullParameter(adssda, "adssda");
        // Needs at least three items. Example: ["a","b","c"] gives "cba".
        return adssda.get(2) + adssda.get(1) + adssda.get(0);
    }
}
