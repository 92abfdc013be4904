/*
 * Shows one news item whose id comes from the launching intent. A bookmarked item is read from the
 * local database; otherwise it is requested from the API, and the JSON array reply is parsed with
 * its first element used. bindDetail fills the title and image and injects the content into an
 * HTML asset template shown in a WebView, then refreshes the banner. Banner clicks update the same
 * preference counters that MyAppication uses, so three clicks inside the reset interval hide the
 * banner and turn interstitials off app-wide. The save button bookmarks the item, and tapping the
 * image adds to the interstitial action count.
 */
package com.telvofen.ideas.cooking.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.bumptech.glide.Glide;

import com.telvofen.ideas.cooking.MyAppication;
import com.telvofen.ideas.cooking.R;
import com.telvofen.ideas.cooking.custom.LoadingDialog;
import com.telvofen.ideas.cooking.model.Detail;

import ui.network.NetworkActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import util.AppUtils;
import util.DetailTypes;
import util.PrefsStore;

import dialog.ConfirmDialog;

import api.ApiManager;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

import com.bumptech.glide.request.RequestOptions;

public class NewsDetailsActivity extends NetworkActivity {
    /**
     * Read from the "news_detail_id" extra and used for both the database lookup and the bookmark
     * check.
     */
    private int newsId;
    private AdView adView;
    private ImageView imageView;
    private ImageView saveButton;
    private TextView nameView;
    private WebView contentWebView;
    public Toolbar toolbar;
    public TextView toolbarTitle;
    private LinearLayout bannerContainer;
    private LoadingDialog loadingDialog;
    /**
     * Null until loaded from the database or API; the save button does nothing while it is null.
     */
    private Detail detail;

    private RequestOptions requestOptions = new RequestOptions()
            .placeholder(R.drawable.ic_noimage)
            .error(R.drawable.ic_noimage);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // adView exists only if loadBannerAd ran, hence the check.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Initial views
     */
    private void initViews() {
        bannerContainer = findViewById(R.id.banner_container);
        imageView = findViewById(R.id.imv_news);
        saveButton = findViewById(R.id.imv_save);
        nameView = findViewById(R.id.tv_name);
        loadingDialog = findViewById(R.id.loadingDialog);
        contentWebView = findViewById(R.id.webview_content);
        contentWebView.setWebChromeClient(new WebChromeClient());
        // JavaScript is enabled so scripts in the HTML template and the news content can run.
        contentWebView.getSettings().setJavaScriptEnabled(true);
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Any non-null value under this key resets the interstitial action count to 0.
            if (getIntent().getExtras().get(DetailTypes.INSTANCE.resetCountExtraKey()) != null) {
                PrefsStore.INSTANCE.putInt(this, PrefsStore.INSTANCE.actionCountKey(), 0);
            }
            newsId = getIntent().getExtras().getInt("news_detail_id");
            // Bookmarked items are shown from the database without a network request.
            if (MyAppication.getInstance().getDatabase().exists(newsId)) {
                detail = MyAppication.getInstance().getDatabase().getDetail(newsId);
                bindDetail(detail);
            } else {
                // The reply arrives in onPlainData, failures in logError, and onRequestStart shows
                // the loading view.
                requestApi(ApiManager.Instance.getApiService(this).getPageDetail(newsId), true);
            }
        }
        // The activity is the click listener; onClick dispatches on the view id.
        saveButton.setOnClickListener(this);
        imageView.setOnClickListener(this);
        loadAdsIfNeeded();
    }

    @Override
    public void logError(String url, String errorMessage, int errorCode) {
        super.logError(url, errorMessage, errorCode);
        // Hides the loading view and shows the error text where the title would be.
        loadingDialog.setVisibility(View.GONE);
        showError(errorMessage);
    }

    /**
     * Bind data.
     */
    private void bindDetail(Detail detail) {
        if (detail.name != null) {
            toolbarTitle.setText(detail.name);
        }
        nameView.setText(detail.name != null ? detail.name : "");
        if (detail.image != null && !detail.image.isEmpty()) {
            if (detail.image.startsWith("http")) {
                Glide.with(this).applyDefaultRequestOptions(requestOptions).load(detail.image).into(imageView);
            } else {
                if (detail.image.contains("www.")) {
                    Glide.with(this).applyDefaultRequestOptions(requestOptions).load("https:" + detail.image).into(imageView);
                } else {
                    Glide.with(this).applyDefaultRequestOptions(requestOptions).load(PrefsStore.INSTANCE.getString(this, PrefsStore.INSTANCE.baseUrlKey()) + detail.image).into(imageView);
                }
            }
        } else {
            Glide.with(this).load(R.drawable.ic_noimage).into(imageView);
        }

        // The "news_content" marker in the template is replaced with the article body; the
        // template is empty if the asset cannot be read.
        String template = readAssetFile("json/News.html");
        String html = template.replace("news_content", detail.content != null ? detail.content : "");

        contentWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
        // The banner is re-evaluated each time content is bound, whether it came from the database
        // or the API.
        refreshBanner();
    }

    @Override
    public void onPlainData(String url, String data) {
        super.onPlainData(url, data);
        loadingDialog.setVisibility(View.GONE);
        try {
            // A TypeToken is needed so Gson keeps the generic element type of the list.
            Type type = new TypeToken<ArrayList<Detail>>() {
            }.getType();
            Gson gson = new Gson();
            ArrayList<Detail> list = gson.fromJson(data, type);
            if (list != null && !list.isEmpty()) {
                detail = list.get(0);
                bindDetail(detail);
            } else {
                showError(getString(R.string.title_load_data_error));
            }
        } catch (Exception e) {
            showError(getString(R.string.title_load_data_error));
        }
    }

    @Override
    public void onRequestStart(String url) {
        super.onRequestStart(url);
        // Show loading dialog
        loadingDialog.setVisibility(View.VISIBLE);
    }

    /**
     * Load banner ad.
     */
    private void loadBannerAd() {
        // Without a footer ad unit id no banner is created, so adView stays null.
        if (MyAppication.getInstance().getAdsModel() == null
                || MyAppication.getInstance().getAdsModel().google == null
                || MyAppication.getInstance().getAdsModel().google.idFooter == null) {
            return;
        }
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(MyAppication.getInstance().getAdsModel().google.idFooter);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                // The first call zeroes an expired click count before the increment; the second
                // hides the banner once the count reaches 3.
                updateBannerVisibility();
                int clickCount = PrefsStore.INSTANCE.getInt(NewsDetailsActivity.this, PrefsStore.INSTANCE.adClickCountKey());
                PrefsStore.INSTANCE.putInt(NewsDetailsActivity.this, PrefsStore.INSTANCE.adClickCountKey(), clickCount + 1);
                PrefsStore.INSTANCE.putLong(NewsDetailsActivity.this, PrefsStore.INSTANCE.lastAdClickTimeKey(), Calendar.getInstance().getTimeInMillis());
                updateBannerVisibility();
            }
        });
        bannerContainer.addView(adView);
    }

    /**
     * Update banner status.
     */
    void updateBannerVisibility() {
        int clickCount = PrefsStore.INSTANCE.getInt(this, PrefsStore.INSTANCE.adClickCountKey());
        long lastClickTime = PrefsStore.INSTANCE.getLong(this, PrefsStore.INSTANCE.lastAdClickTimeKey());
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // For example, count 2 plus one click inside the interval gives 3, so the banner is
        // destroyed and hidden and adReady goes false for the whole app.
        if (currentTime - lastClickTime > DetailTypes.INSTANCE.adClickResetInterval()) {
            PrefsStore.INSTANCE.putInt(this, PrefsStore.INSTANCE.adClickCountKey(), 0);
        } else if (clickCount >= 3) {
            adView.destroy();
            bannerContainer.setVisibility(View.GONE);
            MyAppication.getInstance().setAdReady(false);
            return;
        }
        MyAppication.getInstance().setAdReady(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imv_save: {
                int message = 0;
                // An item already in the database only shows the "exists" message; otherwise it is
                // tagged with the news type and stored.
                if (MyAppication.getInstance().getDatabase().exists(newsId)) {
                    message = R.string.message_topic_exits;
                } else if (detail == null) {
                    return;
                } else {
                    message = R.string.message_add_bookmark_success;
                    detail.type = DetailTypes.INSTANCE.newsType();
                    MyAppication.getInstance().getDatabase().addDetail(detail);
                }
                // An empty negative-button label gives a dialog with only a close button.
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance(
                        "",
                        getString(message),
                        getString(R.string.title_close),
                        "");
                confirmDialog.show(getSupportFragmentManager(), "dialog");
                break;
            }
            case R.id.imv_news: {
                int clickCount = PrefsStore.INSTANCE.getInt(this, PrefsStore.INSTANCE.actionCountKey());
                // Adds 2 while the count is below 3, so 0 becomes 2 and 2 becomes 4, moving toward
                // the three-action threshold that MyAppication.shouldShowAd checks.
                if (clickCount < 3) {
                    PrefsStore.INSTANCE.putInt(this, PrefsStore.INSTANCE.actionCountKey(), clickCount + 2);
                }
                break;
            }
        }
    }

    void refreshBanner() {
        // A banner needs a network, adReady and a loaded ads model; the interstitial is set up
        // here too.
        if (AppUtils.INSTANCE.isNetworkAvailable(this) && MyAppication.getInstance().isAdReady() && MyAppication.getInstance().getAdsModel() != null) {
            bannerContainer.setVisibility(View.VISIBLE);
            MyAppication.getInstance().setUpInterstitialAd(getApplicationContext());
            loadBannerAd();
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Show error.
     */
    private void showError(String error) {
        nameView.setText(error);
    }

    /**
     * Reads the whole asset in one read sized by available() and decodes it with the platform
     * default charset; an IOException yields an empty string.
     */
    public String readAssetFile(String filePath) {
        String html = "";
        try {
            InputStream is = getAssets().open(filePath);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            html = new String(buffer);
        } catch (IOException ex) {
        }
        return html;
    }
}
