/*
 * Shows one recipe: its image, its title and an HTML page built from a bundled template. The
 * recipe comes from the local database when its id is stored there; otherwise it is fetched
 * through the network base class, whose callbacks onRequestStart, onPlainData and logError switch
 * the loading and error views. Once a recipe is shown, updateBanner may add a footer banner.
 * Banner clicks are counted in preferences so that updateAdState can hide the banner after three
 * clicks within the reset interval. The save button stores the shown recipe as a bookmark, and in
 * auto mode it shows an interstitial first.
 */
package com.telvofen.ideas.cooking.activity;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.telvofen.ideas.cooking.MyAppication;
import com.telvofen.ideas.cooking.R;
import com.telvofen.ideas.cooking.custom.LoadingDialog;
import com.telvofen.ideas.cooking.model.Detail;

import api.ApiManager;

import dialog.ConfirmDialog;

import ui.network.NetworkActivity;

import util.AppUtils;
import util.DetailTypes;
import util.PrefsStore;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

public class RecipesDetailActivity extends NetworkActivity {
    public Toolbar toolbar;
    public TextView toolbarTitle;
    private AdView adView;

    private ImageView recipeImage, saveImage;
    private WebView webView;
    private LoadingDialog loadingDialog;
    private LinearLayout bannerContainer;
    /**
     * Used by every remote image load so that a missing or failed image falls back to the no-image
     * drawable.
     */
    private RequestOptions requestOptions = new RequestOptions()
            .placeholder(R.drawable.ic_noimage)
            .error(R.drawable.ic_noimage);
    /**
     * Read from the intent extra; retry and saveBookmark's existence check both reuse it.
     */
    private int recipeId;
    /**
     * The last recipe shown, taken from the database or from the first element of the API
     * response; saveBookmark returns without saving while this is null.
     */
    private Detail detail;
    private View errorLayout;
    private TextView errorMessage;
    private Button retryButton;

    /**
     * Fills the toolbar, image and web view from the given detail, hides the loading and error
     * views, then decides on the banner.
     */
    private void showDetail(Detail detail){
        if (detail.name != null) toolbarTitle.setText(detail.name);

        RequestBuilder<Drawable> builder;
        if (detail.image != null && !detail.image.isEmpty()) {
            if(detail.image.startsWith("http"))
                builder = Glide.with(this).applyDefaultRequestOptions(requestOptions).load(detail.image);
            else  {
                if(detail.image.contains("www.")){
                    builder = Glide.with(this).applyDefaultRequestOptions(requestOptions).load("https:" + detail.image);
                }else{
                    builder = Glide.with(this).applyDefaultRequestOptions(requestOptions).load(PrefsStore.INSTANCE.getString(this, PrefsStore.INSTANCE.baseUrlKey()) + detail.image);
                }
            }

        } else builder = Glide.with(this).load(R.drawable.ic_noimage);
        builder.into(recipeImage);
        // readAsset returns an empty string if the asset cannot be read, so the replacements below
        // change nothing and the page stays blank.
        String content = readAsset("json/Detail.html");
        // Each placeholder is replaced as plain text wherever it occurs; a null field becomes an
        // empty string so that no placeholder text is left on the page.
        content = content.replace("recipe_name", detail.name != null ? detail.name : "");
        content = content.replace("recipe_description", detail.description != null ? detail.description : "");
        content = content.replace("recipe_ingredient", detail.ingredients != null ? detail.ingredients : "");
        content = content.replace("recipe_preptime", detail.preparation != null ? detail.preparation : "");
        content = content.replace("recipe_nutrition", detail.nutrition != null ? detail.nutrition : "");

        webView.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");

        loadingDialog.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        // The banner is only considered after content is shown, so an error screen never adds one.
        updateBanner();
    }

    /**
     * Adds a banner only when the ads model, its google block and its footer id are all present;
     * each call creates and adds a new AdView.
     */
    private void loadBannerAd() {
        if (MyAppication.getInstance().getAdsModel() != null) {
            if (MyAppication.getInstance().getAdsModel().google != null) {
                if (MyAppication.getInstance().getAdsModel().google.idFooter != null) {

                    adView = new AdView(this);
                    adView.setAdSize(AdSize.BANNER);
                    adView.setAdUnitId(MyAppication.getInstance().getAdsModel().google.idFooter);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                    adView.setAdListener(new AdListener(){
                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            // The first updateAdState call may reset the count if the interval has
                            // passed, so a click after a long gap is counted as 1, not as old
                            // count plus 1; the second call then applies the three-click limit to
                            // the new count.
                            updateAdState();
                            int clickCount = PrefsStore.INSTANCE.getInt(RecipesDetailActivity.this, PrefsStore.INSTANCE.adClickCountKey());
                            PrefsStore.INSTANCE.putInt(RecipesDetailActivity.this, PrefsStore.INSTANCE.adClickCountKey(), clickCount+1);
                            PrefsStore.INSTANCE.putLong(RecipesDetailActivity.this, PrefsStore.INSTANCE.lastAdClickTimeKey(), Calendar.getInstance().getTimeInMillis());
                            updateAdState();
                        }
                    });
                    bannerContainer.addView(adView);
                }
            }
        }
    }

    /**
     * Must run after setContentView; it binds views and may immediately show a stored recipe or
     * start a request.
     */
    private void initViews() {
        bannerContainer = findViewById(R.id.banner_container);
        recipeImage =  findViewById(R.id.imv_recipes);
        saveImage = findViewById(R.id.imv_save);
        loadingDialog = findViewById(R.id.loadingDialog);
        errorLayout = findViewById(R.id.layout_error);
        errorMessage = findViewById(R.id.tvErrorMessage);
        retryButton = findViewById(R.id.btnRetry);

        webView = findViewById(R.id.webview_detail);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);

        if (getIntent() != null && getIntent().getExtras() != null) {
            // Only the presence of this extra matters; its value is ignored and the action count
            // goes back to 0.
            if(getIntent().getExtras().get(DetailTypes.INSTANCE.resetCountExtraKey()) != null){
                PrefsStore.INSTANCE.putInt(this, PrefsStore.INSTANCE.actionCountKey(), 0);
            }
            recipeId = getIntent().getExtras().getInt("recipes_detail_id");
            // A stored recipe is shown without a network call; otherwise the result arrives later
            // in onPlainData or logError.
            if(MyAppication.getInstance().getDatabase().exists(recipeId)) {
                detail = MyAppication.getInstance().getDatabase().getDetail(recipeId);
                showDetail(detail);
            }
            else requestApi(ApiManager.Instance.getApiService(this).getEatDetail(recipeId), true);
        }

        // All three clickable views are routed to this activity's onClick.
        saveImage.setOnClickListener(this);
        recipeImage.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        loadAdsIfNeeded();
    }

    private void showError(String error){
        errorLayout.setVisibility(View.VISIBLE);
        // The themed getColor overload exists only from API 23; older versions use the deprecated
        // form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            errorLayout.setBackgroundColor(getResources().getColor(R.color.color_divider, getTheme()));
        }else {
            errorLayout.setBackgroundColor(getResources().getColor(R.color.color_divider));
        }
        errorMessage.setText(error);
    }

    @Override
    public void logError(String url, String errorMessage, int errorCode) {
        super.logError(url, errorMessage, errorCode);
        loadingDialog.setVisibility(View.GONE);
        showError(errorMessage);
    }

    /**
     * The response must be a JSON array of Detail; only the first element is used, and an empty
     * list, null or any parse exception shows the generic load error.
     */
    @Override
    public void onPlainData(String url, String data) {
        super.onPlainData(url, data);
        loadingDialog.setVisibility(View.GONE);
        try {
            Type type = new TypeToken<ArrayList<Detail>>() {}.getType();
            ArrayList<Detail> details = new Gson().fromJson(data, type);

            AppUtils.INSTANCE.log("details : " + details);
            if (details != null && !details.isEmpty()) {
                detail = details.get(0);
                showDetail(detail);
            } else showError(getString(R.string.title_load_data_error));
        } catch (Exception e) {
            showError(getString(R.string.title_load_data_error));
        }
    }

    @Override
    public void onRequestStart(String url){
        super.onRequestStart(url);
        loadingDialog.setVisibility(View.VISIBLE);
    }

    /**
     * If the last click is older than the reset interval, the count is reset and ads stay ready;
     * otherwise three or more clicks destroy and hide the banner and mark ads not ready, e.g.
     * count 3 with a recent click turns the banner off.
     */
    void updateAdState(){
        int count = PrefsStore.INSTANCE.getInt(this, PrefsStore.INSTANCE.adClickCountKey());
        long lastClickTime = PrefsStore.INSTANCE.getLong(this, PrefsStore.INSTANCE.lastAdClickTimeKey());

        if((Calendar.getInstance().getTimeInMillis() - lastClickTime) > DetailTypes.INSTANCE.adClickResetInterval()){
            PrefsStore.INSTANCE.putInt(this, PrefsStore.INSTANCE.adClickCountKey(), 0);
        }else if(count >= 3){
            // Only the banner's own listener calls this method, so adView is set here.
            adView.destroy();
            bannerContainer.setVisibility(View.GONE);
            MyAppication.getInstance().setAdReady(false);
            return;
        }
        MyAppication.getInstance().setAdReady(true);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btnRetry:{
                errorLayout.setVisibility(View.GONE);
                // Retries with the same recipe id; onRequestStart shows the loader again.
                requestApi(ApiManager.Instance.getApiService(this).getEatDetail(recipeId), true);
                break;
            }
            case R.id.imv_recipes:{
                // Each image tap adds 2 to the action count unless it is already 3 or more, e.g. 0
                // becomes 2, then 4, and later taps change nothing.
                int count = PrefsStore.INSTANCE.getInt(this, PrefsStore.INSTANCE.actionCountKey());
                if(count >= 3) break;
                PrefsStore.INSTANCE.putInt(this, PrefsStore.INSTANCE.actionCountKey(), count+2);
                break;
            }
            case R.id.imv_save: {
                // In auto mode the action count is set to 4 and the bookmark is saved only after
                // the interstitial closes; onProceed does nothing. Otherwise the bookmark is saved
                // at once.
                if(MyAppication.getInstance().isAutoMode() ){
                    PrefsStore.INSTANCE.putInt(this, PrefsStore.INSTANCE.actionCountKey(), 4);
                    MyAppication.getInstance().showAd(new MyAppication.ActionCallback() {
                        @Override
                        public void onProceed() {

                        }

                        @Override
                        public void onAdClosed() {
                            saveBookmark();
                        }
                    });
                    break;
                }
                saveBookmark();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, including those in initViews.
        setContentView(R.layout.activity_recipes_detail);
        toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just been called, so the action bar is present here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        initViews();
    }



    @Override
    protected void onDestroy() {
        // Releases the banner if one was created; adView stays null when no banner was loaded.
        if(adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * An already-stored recipe is not added again; a new one is tagged with the recipes type
     * before insertion, and either outcome is reported in a dialog.
     */
    void saveBookmark(){
        String message = "";
        if(MyAppication.getInstance().getDatabase().exists(recipeId))
            message = getString(R.string.message_topic_exits);
        else {
            if(detail == null) return;
            detail.type = DetailTypes.INSTANCE.recipesType();
            MyAppication.getInstance().getDatabase().addDetail(detail);
            message =  getString(R.string.message_add_bookmark_success);
        }
        ConfirmDialog.newInstance("", message,
                getString(R.string.title_close), "").show(getSupportFragmentManager(), "dialog");
    }

    /**
     * A banner is shown only with a network connection, ads marked ready and an ads model loaded;
     * the interstitial is prepared at the same moment.
     */
    void updateBanner(){
        if(AppUtils.INSTANCE.isNetworkAvailable(this)
                && MyAppication.getInstance().isAdReady() && MyAppication.getInstance().getAdsModel() != null) {
            bannerContainer.setVisibility(View.VISIBLE);
            MyAppication.getInstance().setUpInterstitialAd(getApplicationContext());
            loadBannerAd();
        }
        else bannerContainer.setVisibility(View.GONE);
    }

    /**
     * Sizes the buffer from available(), reads it in one call and decodes it with the platform
     * default charset; an IOException yields an empty string.
     */
    public String readAsset(String filePath) {
        String text = "";
        try {
            InputStream is = getAssets().open(filePath);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            text = new String(buffer);
        } catch (IOException ex) {
        }
        return text;
    }
}
