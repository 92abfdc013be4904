/*
 * Drives the recipe detail screen and the home screen against a local HTTP server whose status and
 * body each test sets. For each screen it checks the error text shown, the code logged under the
 * Cooking tag, and that Retry sends the request again. root() stores the base URL through
 * PrefsStore and clears ApiManager's Retrofit before the screens open. The server, its URL and the
 * recorded paths are static, so every test in the run shares them.
 */
package ui.network;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.net.*;
import android.view.View;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import com.telvofen.ideas.cooking.*;
import com.telvofen.ideas.cooking.activity.*;
import com.telvofen.ideas.cooking.model.AdsModel;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import api.ApiManager;
import retrofit2.Retrofit;
import util.PrefsStore;

/** Request errors through NetworkActivity.executeRequest (recipe detail) and NetworkFragment.requestApi (home). */
@RunWith(RobolectricTestRunner.class)
public class RequestErrorsTest {
    /**
     * The server's handler thread reads these on each request, hence volatile; the tests change
     * them between requests.
     */
    private static volatile int status;
    private static volatile String body;
    /**
     * Filled from the server thread, so it needs a thread-safe list.
     */
    private static final List<String> paths = new CopyOnWriteArrayList<>();
    private static String url;
    private final Context app = RuntimeEnvironment.getApplication();
    private Activity detail, main;

    /**
     * The local server is created only once per run because url stays set; a null root points the
     * app at it, and any other root is stored as given. The Retrofit is cleared after the root is
     * stored, so no client made from an earlier root is kept.
     */
    private static void root(String root) throws Exception {
        TestServer.start();
        if (url == null) {
            // Port 0 makes the system pick a free port, which is read back into url.
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // Each request is recorded by path and answered with whatever status and body are
            // current at that moment.
            s.createContext("/", x -> { paths.add(x.getRequestURI().getPath()); byte[] b = body.getBytes();
                x.sendResponseHeaders(status, b.length); x.getResponseBody().write(b); x.close(); });
            s.start();
            url = "http://127.0.0.1:" + s.getAddress().getPort() + "/cooking/";
        }
        PrefsStore.INSTANCE.putString(RuntimeEnvironment.getApplication(), PrefsStore.INSTANCE.baseUrlKey(), root == null ? url : root);
        ApiManager.Instance.setRetrofit(null);
    }

    /**
     * Gives null until the error view's parent is visible, so waitFor can poll it as a condition.
     */
    private static TextView error(Activity a) {
        TextView t = a.findViewById(R.id.tvErrorMessage);
        return t != null && ((View) t.getParent()).getVisibility() == View.VISIBLE ? t : null;
    }

    private Activity open(Class<? extends Activity> c, int code, String message) throws Exception {
        ShadowLog.clear();
        // Both screens get recipes_detail_id 1001; setup() takes the activity through create,
        // start and resume.
        Activity a = Robolectric.buildActivity(c, new Intent(app, c).putExtra("recipes_detail_id", 1001)).setup().get();
        TestServer.waitFor("error", () -> error(a) != null);
        assertEquals(message, error(a).getText().toString());
        // The detail screen's log line carries an "activity.RecipesDetailActivity " prefix and the
        // home screen's has none, e.g. "getError code : 500" for MainActivity.
        String log = (c == MainActivity.class ? "" : "activity.RecipesDetailActivity ") + "getError code : " + code;
        assertTrue(log, ShadowLog.getLogsForTag("Cooking").stream().anyMatch(l -> l.msg.equals(log)));
        return a;
    }

    /**
     * Both screens must show the same message and log the same code; they are kept in fields for
     * retried().
     */
    private void fails(int code, String message) throws Exception {
        detail = open(RecipesDetailActivity.class, code, message);
        main = open(MainActivity.class, code, message);
    }

    /**
     * Needs fails() first. It clears the recorded paths and waits until both eat_detail and
     * randomNews have been requested again.
     */
    private void retried() throws Exception {
        paths.clear();
        detail.findViewById(R.id.btnRetry).performClick();
        main.findViewById(R.id.btnRetry).performClick();
        TestServer.waitFor("retries", () -> paths.stream().anyMatch(p -> p.endsWith("/eat_detail")) && paths.stream().anyMatch(p -> p.endsWith("/randomNews")));
    }

    @Test
    public void serverAnswersReachLogErrorWithTheirCodeAndRetryAsksAgain() throws Exception {
        root(null);
        // A 500 with a body that is not JSON shows the HTTP reason phrase and logs the status
        // code.
        status = 500;
        body = "boom";
        fails(500, "Internal Server Error");
        retried();
        // A 200 carrying msgCode 3 shows its msgContent and logs 3 instead of the HTTP status.
        status = 200;
        body = "{\"msgCode\":3,\"msgContent\":\"Try later\",\"result\":[]}";
        fails(3, "Try later");
        retried();
        // A 200 whose body is not JSON logs -1 with the generic load error text.
        body = "not json";
        fails(-1, app.getString(R.string.title_load_data_error));
        // msgCode 1 with an empty result list still brings the detail screen to its error view,
        // and the loading view must be gone by then.
        body = "{\"msgCode\":1,\"msgContent\":\"\",\"result\":[]}";
        Activity empty = Robolectric.buildActivity(RecipesDetailActivity.class, new Intent(app, RecipesDetailActivity.class).putExtra("recipes_detail_id", 1001)).setup().get();
        TestServer.waitFor("error", () -> error(empty) != null);
        assertEquals(View.GONE, empty.findViewById(R.id.loadingDialog).getVisibility());
    }

    @Test
    public void transportFailureDropsClientAndOfflineSendsNothing() throws Exception {
        // Nothing is expected to listen on port 1, so every request fails before any HTTP answer
        // arrives.
        root("http://127.0.0.1:1/cooking/");
        MyAppication.getInstance().setAdsModel(new AdsModel());
        Retrofit client = ApiManager.Instance.getRetrofit(app);
        open(RecipesDetailActivity.class, -1, app.getString(R.string.title_load_data_error));
        // A transport failure must drop the client, so the next getRetrofit call gives a different
        // object; client is reassigned inside the assertion for the home-screen check.
        assertNotSame(client, client = ApiManager.Instance.getRetrofit(app));
        open(MainActivity.class, -1, app.getString(R.string.title_load_data_error));
        assertNotSame(client, ApiManager.Instance.getRetrofit(app));
        // Back on the local server, with the network reported as disconnected, both screens must
        // show the connection message, log 404 and send no request at all.
        root(null);
        paths.clear();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        fails(404, app.getString(R.string.message_connection_fail));
        assertTrue(paths.isEmpty());
    }
}
