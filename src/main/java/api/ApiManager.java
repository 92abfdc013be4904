package api;

import android.content.Context;

import b4.l_2;

import c2.g_2;

import com.telvofen.ideas.cooking.MyAppication;

import app.kotlin.internal.Intrinsics;

import util.DetailTypes;
import util.PrefsStore;

import java.util.List;
import java.util.concurrent.TimeUnit;

import p3.w_2;

public final class ApiManager {

    private static l_2 retrofit;

    public final static ApiManager Instance = new ApiManager();
    private static String baseUrl = "";
    private static String backupUrl = "";
    private static String dataUrl = "";


    /**
     * Built once and shared by every client this class creates; three settings are each given 60
     * seconds.
     */
    private static w_2 httpClient = new w_2()
            .u().b(60, TimeUnit.SECONDS)
            .c(60, TimeUnit.SECONDS)
            .d(60, TimeUnit.SECONDS)
            .a();

    private ApiManager() {
    }

    public ApiService getApiService(Context context) {
        return getRetrofit(context).d(ApiService.class);
    }
    public String getBaseUrl() {
        return baseUrl;
    }

    public l_2 getRetrofit(Context context) {
        PrefsStore prefsStore = PrefsStore.INSTANCE;
        StringBuilder abc = new StringBuilder();
        // dataUrl is rebuilt on every call, so it follows the stored prefix even after the client
        // below is cached.
        abc.append(prefsStore.getString(context, prefsStore.getDomainKey()));

        MyAppication myAppication_ = MyAppication.Companion.getInstance();

        // If no app instance exists, StringBuilder appends the text "null" in its place.
        abc.append(myAppication_ == null ? null : myAppication_.apdung());

        DetailTypes detailTypes = DetailTypes.INSTANCE;
        abc.append(detailTypes.getSeparator());

        MyAppication myAppication_1 = MyAppication.Companion.getInstance();
        abc.append(myAppication_1 == null ? null : myAppication_1.quangcao()).append(".txt");
        dataUrl = abc.toString();
        // The client is built only once. Later changes to the stored prefix have no effect until
        // setRetrofit(null) clears it and this method runs again.
        if (retrofit == null) {
            l_2.b_2 builder = (new l_2.b_2());
            prefsStore = PrefsStore.INSTANCE;
            // The base URL is built from the stored prefix and two path parts
            StringBuilder abc_2 = new StringBuilder();
            StringBuilder append = abc_2.append(prefsStore.getString(context, prefsStore.getDomainKey()));
            MyAppication myAppication_2 = MyAppication.Companion.getInstance();
            append.append(myAppication_2 == null ? null : myAppication_2.iphone()).append(detailTypes.getSeparator());
            MyAppication myAppication_3 = MyAppication.Companion.getInstance();
            abc_2.append(myAppication_3 == null ? null : myAppication_3.ungdung()).append(detailTypes.getSeparator());
            retrofit = builder.c(abc_2.toString()).b(c4.a_2.d()).a(g_2.d()).g(httpClient).e();
        }

        l_2 retrofit_ = retrofit;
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

    public void setRetrofit(l_2 retrofit_) {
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
