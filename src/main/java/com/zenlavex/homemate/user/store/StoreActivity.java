/*
 * Shows store web pages inside the WebView supplied by BaseWebViewActivity, and hands shop links
 * either to installed external apps or to the WebView. onCreate reads the intent extras, and
 * onResume loads the first URL once through loadInitialUrl and loadUrl2. loadUrl2 and
 * shouldOverrideUrlLoading rewrite special hosts and schemes, while the WebView callbacks keep the
 * title, progress bar, error layout and currentUrl up to date. The top-right button opens
 * voice-call settings or a share popup, and sharing uses currentUrl, the title text and the
 * description and icon delivered through onShareInfo. A login URL can start an authorization
 * through TaobaoAuthManager, which calls back into onAuthSuccess and then runs a ThirdAuthTask.
 */
package com.zenlavex.homemate.user.store;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.common.ad.ADInfo;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.dao.FamilyManager;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.device.mixpad.MixPadVoiceCallSettingActivity;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.ThirdAuthTask;
import com.zenlavex.homemate.scenelinkage.individuation.IndividuationActivity;
import com.zenlavex.homemate.user.ThirdAuthorization.ThirdAuthCallback;
import com.zenlavex.homemate.user.thirduser.taobao.TaobaoAuthManager;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.AppSignatureUtil;
import com.zenlavex.homemate.util.LowSystemVersionUtil;
import com.zenlavex.homemate.util.MtaUtil;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.UrlUtil;
import com.zenlavex.homemate.webview.BaseWebViewActivity;
import com.zenlavex.homemate.wxapi.OnResponseListener;
import com.zenlavex.homemate.wxapi.WXShare;

import java.util.Map;

/**
 * 智家优品
 * 展示商城h5页面.
 */
public class StoreActivity extends BaseWebViewActivity implements View.OnClickListener,
        ThirdAuthCallback, ShareCallback {
    /*商城的默认主页*/
    public static final String DEFAULT_STORE_URL = "http://shop.example/zjyp";

    public static final String HTTP_SCHEME = "http:";
    public static final String HTTPS_SCHEME = "https:";
    /*外部传入的初始url*/
    public static final String EXTRA_WEB_URL = "webURL";
    /**
     * 淘宝的URL Scheme
     */
    private static final String TAOBAO_SCHEME = "taobao:";
    private static final String TMALL_SCHEME = "tmall:";

    private static final String TAOBAO_PACKAGE = "com.taobao.taobao";
    private static final String TMALL_PACKAGE = "com.tmall.wireless";
    private static final String TAOBAO_KEYWORD = "taobao";
    private static final String TAOBAO_LOGIN_HOST = "login.m.taobao";
    private static final String BAIDU_QIAO_HOST = "qiao.baidu.com";
    private static final String BAIDU_MOBILE_HOST = "m.baidu.com";
    private static final String BAIDU_WWW_HOST = "www.baidu.com";

    private ImageView shareButton, backIcon, closeIcon;
    private TextView titleText;
    private ImageView tryAgainIcon;
    private TextView tryAgainText;
    private LinearLayout errorLayout;
    private ProgressBar progressBar;
    /**
     * Set by loadUrl2 once a load is attempted, so onResume calls loadInitialUrl only on the first
     * resume and not again after returning from another screen.
     */
    private boolean urlLoaded;
    private ADInfo adInfo;//广告信息,有url时优先加载
    private boolean showDelete;
    /**
     * When true, updateTitle always shows webTitle and ignores every page title.
     */
    private boolean isSetWebTitle = false;
    private String webTitle;
    private boolean needShowShare = false;
    /**
     * Switches link handling: when true, links containing TAOBAO_KEYWORD stay in the WebView and
     * login URLs may start authorization; when false and TAOBAO_PACKAGE is installed, they go to
     * that app.
     */
    private boolean isSuperiorProduct = false;
    // 当前的url
    private String currentUrl;
    private RelativeLayout webContainer;
    //百度巧代码,qiao.baidu.com
    private String qiaoUrl = "";
    private WXShare wxShare;
    private ThirdAuthTask thirdAuthTask;
    private TaobaoAuthManager taobaoAuthHelper;
    private Activity activity;
    //分享描述
    private String shareDescription;
    /**
     * Stays null until onShareInfo runs, and is passed as-is to WXShare.shareUrl.
     */
    private Bitmap shareIcon;
    //是否是计算时间的页面
    private boolean isCalculateTime = false;
    /**
     * Forwarded to MixPadVoiceCallSettingActivity and IndividuationActivity; it may be null if the
     * intent has no "device" extra.
     */
    private Device device;
    // 加载出错
    private boolean loadError = false;
    // 显示语音通话设置入口
    private boolean isVoiceCallAvailable = false;
    // 页面处于前台
    private boolean resumed = false;

    @Override
    protected boolean shouldSkipInitialLoad() {
        return false;
    }

    /**
     * Views are bound before applyIntentSettings runs because that method writes to titleText and
     * shareButton. Running it last lets its settings icon replace the share icon set by
     * needShowShare.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        backIcon = (ImageView) findViewById(R.id.back_image_icon);
        closeIcon = (ImageView) findViewById(R.id.close_image_icon);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        backIcon.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.load_progress_icon);
        titleText = (TextView) findViewById(R.id.title_text);
        webContainer = (RelativeLayout) findViewById(R.id.rl_webview);
        errorLayout = (LinearLayout) findViewById(R.id.ll_try_again);
        tryAgainIcon = (ImageView) findViewById(R.id.iv_try_again);
        tryAgainText = (TextView) findViewById(R.id.tv_try_again);
        tryAgainIcon.setOnClickListener(this);
        tryAgainText.setOnClickListener(this);
        // Defaults to true, and the close listener is attached only when the icon is shown.
        showDelete = getIntent().getBooleanExtra("show_delete", true);

        if (showDelete) {
            closeIcon.setOnClickListener(this);
            closeIcon.setVisibility(View.VISIBLE);
        } else {
            closeIcon.setVisibility(View.INVISIBLE);
        }
        adInfo = (ADInfo) getIntent().getSerializableExtra("adInfo");
        isSetWebTitle = getIntent().getBooleanExtra("is_set_web_title", false);
        if (isSetWebTitle) {
            webTitle = getIntent().getStringExtra("web_title");
        }
        needShowShare = getIntent().getBooleanExtra("need_show_share", false);
        isSuperiorProduct = getIntent().getBooleanExtra("isSuperiorProduct", false);
        isCalculateTime = getIntent().getBooleanExtra("isCalculateTime", false);
        if (needShowShare) {
            shareDescription = getString(R.string.share_default_description);
            shareButton.setVisibility(View.VISIBLE);
            initWxShare();
        }

        // Paired with the unregister in onDestroy.
        EventBusHelper.getInstance().register(this);
        activity = this;
        device = (Device) getIntent().getSerializableExtra("device");
        applyIntentSettings(getIntent());
    }

    /**
     * Acts only when the intent carries the voice-call introduction marker. It then retitles the
     * page and, for a qualifying family member, turns the share button into a settings button. A
     * user who is the family creator counts as type 2; otherwise the family's own user type is
     * used. Example: a non-creator with user type 1 gets the title but keeps the share button
     * unchanged.
     */
    private void applyIntentSettings(Intent intent) {
        if (intent == null) {
            return;
        }
        String type = intent.getStringExtra("mixpad_voice_call_function_introduction_key");
        if (!StringUtil2.isEqual(type, "mixpad_voice_call_function_introduction_value")) {
            return;
        }
        titleText.setText(R.string.voice_call);
        Family family = FamilyManager.getInstance().getFamily(familyId);
        if (family == null) {
            return;
        }
        int userType = StringUtil2.isEqual(family.getCreator(), userId) ? 2 : family.getUserType();
        if (userType == 0 || userType == 2) {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setImageResource(R.drawable.btn_navbar_setting_black);
            // Makes onShareClick open voice-call settings instead of the share popup.
            isVoiceCallAvailable = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // wxShare exists here only when onCreate created it under needShowShare; onDestroy
        // unregisters it.
        if (needShowShare && wxShare != null) {
            wxShare.register();
        }
    }

    @Override
    public ViewGroup getWebContainer() {
        return webContainer;
    }

    @Override
    protected void configureSettings(WebSettings webSettings) {
        // JavaScript must be on for the javascript: calls made in onPageFinished.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //加入UA标识
        String userAgent = webSettings.getUserAgentString();
        // Appends to the existing user agent instead of replacing it.
        userAgent += ";zhijia365";
        webSettings.setUserAgentString(userAgent);
        /*设置WebView加载页面的模式*/
        webSettings.setLoadWithOverviewMode(true);
        /*设置缓存模式*/
        if (NetworkUtil2.isNetworkAvailable(mContext)) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不从缓存加载
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先从缓存加载
        }
        webSettings.setAppCacheEnabled(true);//启用Application Caches缓存机制
        webSettings.setDomStorageEnabled(true);//启用DOM缓存
        /*不阻塞网页Image资源的加载*/
        webSettings.setBlockNetworkImage(false);
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //Android 5.0 开始按兼容模式处理http和https混合内容
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        AppLogger.page().debug("newProgress:" + newProgress);
        // Any value strictly between 0 and 100 shows the bar; 0 and 100 hide it. Example: 45 shows
        // it, 100 hides it.
        if ((newProgress > 0 && newProgress < 100)) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            hideProgressBar();
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        AppLogger.page().debug("title:" + title);
        //设置当前url,分享时才能打开自己的页面
        currentUrl = view.getUrl();
        updateTitle(title);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AppLogger.page().debug("url:" + url);
        // While the activity is not in the foreground, the WebView handles every URL itself.
        if (!resumed) {
            return false;
        }
        if (TextUtils.isEmpty(url)) {
            AppLogger.navigation().error("the override url must not be null");
            return false;
        } else if (UrlUtil.shouldIntercept(url)) {
            loadUrl2(url);
            return true;
        } else if (url.startsWith(TAOBAO_SCHEME)) {
            if (AppSignatureUtil.isAppInstalled(getApplicationContext(), TAOBAO_PACKAGE) && !isSuperiorProduct) {
                openThirdPartyApp(url, true);
                return false;
            } else {
                String replaceUrl = url.replace(TAOBAO_SCHEME, HTTP_SCHEME);
                loadUrl2(replaceUrl);
                return true;
            }
        } else if (url.startsWith(TMALL_SCHEME)) {
            // A tmall: link opens externally only if TMALL_PACKAGE is installed; either way the
            // method falls through to return false.
            if (AppSignatureUtil.isAppInstalled(getApplicationContext(), TMALL_PACKAGE)) {
                openThirdPartyApp(url, true);
            }
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (isFinishingOrDestroyed()) {
            return;
        }
        // A recorded loadError keeps the error layout visible even though the page reports
        // finished; only the try-again click resets it.
        if (!loadError) {
            errorLayout.setVisibility(View.GONE);
            webContainer.setVisibility(View.VISIBLE);
        }
        // Both calls pass data from the loaded document to window.jsinterface: first the page's
        // HTML, then the content of its share-description meta tag.
        view.loadUrl("javascript:window.jsinterface.showSource('<head>'+" +
                "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
        view.loadUrl("javascript:window.jsinterface.showDescription(document.querySelector('meta[name=\"share-description\"]').getAttribute('content'));");
        String title = view.getTitle();
        AppLogger.page().debug("url:" + url + ",title:" + title);
        // Second half of the redirect set up in loadUrl2: once the BAIDU_MOBILE_HOST or
        // BAIDU_WWW_HOST page has finished, the saved qiaoUrl is loaded.
        if (url.contains(BAIDU_MOBILE_HOST) || url.contains(BAIDU_WWW_HOST)) {
            loadUrl(qiaoUrl);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        String title = view.getTitle();
        AppLogger.page().debug("url:" + url + ",title:" + title);
        updateTitle(title);
    }

    /**
     * 网页加载出错,显示自定义的错误页面,并隐藏进度条
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (isFinishingOrDestroyed()) {
            return;
        }
        AppLogger.page().warn("errorCode:" + errorCode + ",description:" + description + ",failingUrl:" + failingUrl);
        // Read by onPageFinished, which then leaves the error layout in place.
        loadError = true;
        errorLayout.setVisibility(View.VISIBLE);
        webContainer.setVisibility(View.GONE);
        hideProgressBar();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Only logs the error and hides the progress bar; whether the load proceeds is left to the
        // superclass.
        super.onReceivedSslError(view, handler, error);
        if (isFinishingOrDestroyed()) {
            return;
        }
        AppLogger.page().warn("error:" + error);
        hideProgressBar();
    }

    private void hideProgressBar() {
        if (!isFinishing() && progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * With isSuperiorProduct the title view is hidden but still updated, because the share methods
     * read their title from it. An empty page title leaves the previous text in place.
     */
    private void updateTitle(String title) {
        if (isSuperiorProduct) {
            titleText.setVisibility(View.INVISIBLE);
        }
        if (isSetWebTitle) {
            titleText.setText(webTitle);
        } else if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }

    /**
     * 加载首页,优先使用传入的url,其次是广告url,最后是默认主页
     */
    private void loadInitialUrl() {
        String initialUrl = DEFAULT_STORE_URL;
        if (adInfo != null && !TextUtils.isEmpty(adInfo.getUrl())) {
            AppLogger.page().info("显示H5." + "adInfo:" + adInfo);
            initialUrl = adInfo.getUrl();
        }
        String url = getIntent().getStringExtra(EXTRA_WEB_URL);
        if (TextUtils.isEmpty(url)) {
            url = initialUrl;
        }
        loadUrl2(url);
    }

    /**
     * 加载URL.
     */
    private void loadUrl2(String url) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        AppLogger.page().debug("url:" + url);
        boolean contains = url.contains(BAIDU_QIAO_HOST);//百度巧代码接入
        if (contains) {
            qiaoUrl = url;
            url = HTTP_SCHEME + "//" + BAIDU_MOBILE_HOST;
        }
        // Set after the finishing check, so a load skipped because the activity was closing still
        // counts as not loaded.
        urlLoaded = true;

        boolean isContentainTaobao = url.contains(TAOBAO_KEYWORD);//处理淘宝的情况
        if (isContentainTaobao) {
            String jumpUrl = "";
            if (url.startsWith(HTTP_SCHEME)) {//截取淘宝jumpurl
                jumpUrl = url.substring(5, url.length());
            } else if (url.startsWith(HTTPS_SCHEME)) {
                jumpUrl = url.substring(6, url.length());
            }
            AppLogger.navigation().info("jumpUrl:" + jumpUrl);
            if (url.contains(TAOBAO_LOGIN_HOST)) {
                // Login interception applies only when the app is installed and isSuperiorProduct
                // is set. If no stored third-party account of type 8 exists, authorization starts
                // and its result arrives in onAuthSuccess, onAuthError or onAuthCancel.
                if (AppSignatureUtil.isAppInstalled(getApplicationContext(), TAOBAO_PACKAGE) && isSuperiorProduct) {//拦截登陆URL,后台认证
                    ThirdAccountDao thirdAccountDao = new ThirdAccountDao();
                    ThirdAccount thirdAccount = thirdAccountDao.getThirdAccount(userId, 8);
                    if (thirdAccount == null) {
                        if (taobaoAuthHelper == null) {//创建淘宝授权
                            taobaoAuthHelper = new TaobaoAuthManager(mContext);
                            taobaoAuthHelper.setCallback(this);
                        }
                        taobaoAuthHelper.authorize(getApplication());
                    } else {//展示登陆页
                        loadUrl(url);
                    }
                }
            }
            // This check runs whether or not the login branch above ran.
            if (AppSignatureUtil.isAppInstalled(getApplicationContext(), TAOBAO_PACKAGE) && !isSuperiorProduct) {
                openThirdPartyApp(TAOBAO_SCHEME + jumpUrl, false);
                // The store activity closes once the external app has been started.
                finish();
            } else {
                loadUrl(url);
            }
        } else {
            loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when handleBackPress reports it was handled; otherwise the
        // default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean handle = handleBackPress();
            if (handle) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 点击返回键时的处理
     *
     * @return true:已在网页内处理 false:未处理
     */
    private boolean handleBackPress() {
        if (isPageLoading()) {
            if (!StringUtil2.isEmpty(qiaoUrl)) {//巧代码
                AppLogger.navigation().warn("the tempUrl is:" + qiaoUrl + ",go back again to ensure go to the main page...");
                pauseWebView();
                qiaoUrl = "";//清空tempUrl
            }
            if (isPageLoading()) {
                pauseWebView();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 开起第三方商城
     *
     * @param url         第三方商城的url
     * @param finishStore 为true时随后回退网页历史
     */
    private void openThirdPartyApp(String url, boolean finishStore) {
        if (TextUtils.isEmpty(url)) {
            AppLogger.navigation().debug("the url must not be null");
            return;
        }
        /**跳转第三方商城.*/
        AppLogger.navigation().verbose("third activity url:" + url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        if (finishStore) {
            goBackToStart();
        }
    }

    /**
     * 循环调用{@link #handleBackPress()}以返回到首页.
     */
    private void goBackToStart() {
        resumeWebView();
        while (isPageLoading()) {
            AppLogger.navigation().info(">>>>>>>>goback<<<<<<<<");
            handleBackPress();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Enables URL routing in shouldOverrideUrlLoading.
        resumed = true;
        if (!urlLoaded) {//首次进入时加载首页
            loadInitialUrl();
        }
        // The timing begun here is ended in onPause, so each foreground period is measured
        // separately.
        if (isCalculateTime) {
            MtaUtil.trackBegin(getString(R.string.MTAClick_Me_shop_ID));
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        if (isCalculateTime) {
            MtaUtil.trackEnd(getString(R.string.MTAClick_Me_shop_ID));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_icon:
                // Back on the toolbar behaves like the back key: it acts inside the page when it
                // can and otherwise closes the activity.
                boolean handle = handleBackPress();
                if (!handle) {
                    finish();
                }
                break;
            case R.id.close_image_icon:
                finish();
                break;
            case R.id.iv_share:
                onShareClick();
                break;
            case R.id.iv_try_again:
            case R.id.tv_try_again:
                // loadError is cleared before reloading so that onPageFinished can hide the error
                // layout again.
                loadError = false;
                errorLayout.setVisibility(View.GONE);
                reloadPage();
                break;
        }
    }

    private void onShareClick() {
        // The same button serves two purposes, selected by the flag that applyIntentSettings sets.
        if (isVoiceCallAvailable) {
            Intent intent = new Intent(this, MixPadVoiceCallSettingActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        } else {
            showShareDialog();
        }
    }

    /**
     * 弹出分享窗口
     */
    private void showShareDialog() {
        SharePopupWindow sharePopupWindow = new SharePopupWindow(this, new SharePopupWindow.OnShareItemClickListener() {
            @Override
            public void onItemClick(int sharePosition) {
                // Positions 1 to 4 select the channel; any other value does nothing.
                switch (sharePosition) {
                    case 1:
                        shareToWechat();
                        break;
                    case 2:
                        shareToWechatFriends();
                        break;
                    case 3:
                        copyLink();
                        break;
                    case 4:
                        shareBySystem();
                        break;
                }
            }
        });
        sharePopupWindow.show();
    }

    /**
     * 分享到微信
     */
    private void shareToWechat() {
        // Creates wxShare on demand in case onCreate did not. The analytics event records the
        // success property before shareUrl is called, whatever the outcome. shareIcon may still be
        // null if onShareInfo has not run.
        initWxShare();
        String shareTitle = titleText.getText().toString();
        MtaUtil.trackEvent(getString(R.string.MTAClick_Share_ID), getString(R.string.MTAClick_Property_Share_Title)
                , shareTitle, getString(R.string.MTAClick_Property_Share_Result),
                getString(R.string.MTAClick_Property_Share_Success), getString(R.string.MTAClick_Property_Shares_Channel)
                , getString(R.string.MTAClick_Property_Share_Weixin));
        // 0: 微信会话
        wxShare.shareUrl(0, mAppContext, currentUrl, shareTitle, shareDescription, shareIcon);
    }

    /**
     * 分享到微信朋友圈
     */
    private void shareToWechatFriends() {
        // Same as shareToWechat except for the target (1 instead of 0) and the analytics channel
        // property.
        initWxShare();
        MtaUtil.trackEvent(getString(R.string.MTAClick_Share_ID), getString(R.string.MTAClick_Property_Share_Title)
                , titleText.getText().toString(), getString(R.string.MTAClick_Property_Share_Result),
                getString(R.string.MTAClick_Property_Share_Success), getString(R.string.MTAClick_Property_Shares_Channel)
                , getString(R.string.MTAClick_Property_Share_friend));
        // 1: 微信朋友圈
        wxShare.shareUrl(1, mAppContext, currentUrl,
                titleText.getText().toString(), shareDescription, shareIcon);
    }

    /**
     * 拷贝链接
     */
    private void copyLink() {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a captured page URL nothing is copied, tracked or shown.
        if (TextUtils.isEmpty(currentUrl)) {
            return;
        }
        // 创建Uri型ClipData
        ClipData mClipData = ClipData.newRawUri(EXTRA_WEB_URL, Uri.parse(currentUrl));
        MtaUtil.trackEvent(getString(R.string.MTAClick_Share_ID), getString(R.string.MTAClick_Property_Share_Title)
                , currentUrl, getString(R.string.MTAClick_Property_Share_Result),
                getString(R.string.MTAClick_Property_Share_Success), getString(R.string.MTAClick_Property_Shares_Channel)
                , getString(R.string.MTAClick_Property_Share_link));
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
        ToastUtil.show(getString(R.string.copy_success));
    }

    /**
     * 初始化微信分享
     */
    private void initWxShare() {
        if (wxShare == null && wxShare == null) {
            wxShare = new WXShare(mAppContext);
            wxShare.setListener(new OnResponseListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFail(String message) {
                    AppLogger.thirdParty().error(message);
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * 系统分享
     */
    private void shareBySystem() {
        MtaUtil.trackEvent(getString(R.string.MTAClick_Share_ID), getString(R.string.MTAClick_Property_Share_Title)
                , currentUrl, getString(R.string.MTAClick_Property_Share_Result),
                getString(R.string.MTAClick_Property_Share_Success), getString(R.string.MTAClick_Property_Shares_Channel)
                , getString(R.string.MTAClick_Property_Shares_system));

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String s = titleText.getText().toString() + "\n" + currentUrl;
        shareIntent.putExtra(Intent.EXTRA_TEXT, s);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_to)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WXShare registration made in onStart, and the event bus registration made
        // in onCreate.
        if (wxShare != null) {
            wxShare.unregister();
        }
        MtaUtil.trackEnd(getString(R.string.MTAClick_Product_detail_ID));
        EventBusHelper.getInstance().unregister(this);
        System.gc();
    }

    /**
     * 获取描述以及分享图片Url
     *
     * @param description 描述信息
     * @param imageUrl    图片Url
     */
    @Override
    public void onShareInfo(String description, String imageUrl) {
        AppLogger.thirdParty().info("description:" + description);
        shareDescription = TextUtils.isEmpty(description) ? getString(R.string.share_default_description) : description;
        if (TextUtils.isEmpty(imageUrl)) {
            shareIcon = BitmapFactory.decodeResource(getResources(), R.drawable.share_default_icon);
        } else {
            if (!imageUrl.startsWith(HTTP_SCHEME) && !imageUrl.startsWith(HTTPS_SCHEME)) {
                imageUrl = HTTP_SCHEME + imageUrl;
            }
            shareIcon = ImageLoader.getInstance().loadBitmap(imageUrl);
        }
    }

    /**
     * 展示个性化界面
     */
    @Override
    public void showIndividuation() {
        // On a low system version only a dialog is shown and no screen is opened.
        if (LowSystemVersionUtil.isPhoneSystemLow()) {
            LowSystemVersionUtil.showLowSystemDialog(this);
            return;
        }
        ActivityNavigator.startWithDevice(this, IndividuationActivity.class, device);
    }

    /**
     * 展示商品详情页
     *
     * @param alibcBasePage    商品详情页
     * @param showParams       页面打开方式
     * @param alibcTaokeParams 淘客参数
     * @param trackParam       自定义参数
     */
    @Override
    public void showDetailPage(AlibcBasePage alibcBasePage, AlibcShowParams showParams, AlibcTaokeParams alibcTaokeParams, Map<String, String> trackParam) {
        // Delegates to showTaobaoPage, as showCartPage does.
        AppLogger.thirdParty().info("展示商品详情");
        showTaobaoPage(alibcBasePage, showParams, alibcTaokeParams, trackParam);
    }

    /**
     * 打开购物车
     *
     * @param alibcBasePage    购物车页面
     * @param showParams       页面打开方式
     * @param alibcTaokeParams 淘客参数
     * @param trackParam       自定义参数
     */
    @Override
    public void showCartPage(AlibcBasePage alibcBasePage, AlibcShowParams showParams, AlibcTaokeParams alibcTaokeParams, Map<String, String> trackParam) {
        AppLogger.thirdParty().info("打开购物车");
        showTaobaoPage(alibcBasePage, showParams, alibcTaokeParams, trackParam);
    }

    /**
     * 展示淘宝页面(商品详情,购物车)
     * 淘客参数不传给AlibcTrade
     *
     * @param alibcBasePage    页面
     * @param showParams       页面打开方式
     * @param alibcTaokeParams 淘客参数
     * @param trackParam       自定义参数
     */
    public void showTaobaoPage(AlibcBasePage alibcBasePage, AlibcShowParams showParams, AlibcTaokeParams alibcTaokeParams, Map<String, String> trackParam) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlibcTradeCallback alibcTradeCallback = new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult tradeResult) {
                        AppLogger.thirdParty().info("打开电商组件成功");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        AppLogger.thirdParty().error("打开电商组件失败 code=" + code + ";msg = " + msg);
                    }
                };
                AlibcTrade.show(activity, webHelper.getWebView(), webHelper.getWebViewClient(), webHelper.getWebChromeClient(), alibcBasePage, showParams,
                        null, trackParam, alibcTradeCallback);
            }
        });
    }

    /**
     * 调用智家的淘宝跟第三方的授权
     *
     * @param thirdAccount 第三方账号
     */
    @Override
    public void onAuthSuccess(final ThirdAccount thirdAccount) {
        // Reached through TaobaoAuthManager, registered as callback in loadUrl2. Builds the
        // ThirdAuthTask once and reuses it, sending the account with type 8, the same type
        // loadUrl2 looks up.
        if (isFinishingOrDestroyed()) {
            AppLogger.page().warn("isFinishingOrDestroyed");
            return;
        }
        if (thirdAuthTask == null) {
            thirdAuthTask = new ThirdAuthTask(mAppContext) {
                @Override
                public void onAuthResult(int result) {
                    switch (result) {
                        // Result 0 is success and runs pauseWebView if a page is loading; every
                        // other result is only logged.
                        case 0://授权成功则返回上一页
                            AppLogger.thirdParty().info("智家优品淘宝授权成功");
                            if (isPageLoading()) {
                                pauseWebView();
                            }
                            break;
                        default:
                            AppLogger.thirdParty().warn("智家优品淘宝授权失败");
                            break;
                    }
                }
            };
        }
        thirdAuthTask.authorize(userId, thirdAccount.getThirdUserName(), thirdAccount.getThirdId(),
                thirdAccount.getToken(), 8, thirdAccount.getFile(), thirdAccount.getPhone());
    }

    @Override
    public void onAuthError() {
        AppLogger.thirdParty().warn("智家优品授权异常");
    }

    @Override
    public void onAuthCancel() {
        AppLogger.page().warn("Auth canceled.");
    }
}
