/*
 * Shows the purchase or renewal screen for a device's music service and starts a WeChat payment
 * for the pack the user picks. The status and expiry in the launching intent choose the texts and
 * banner, while a pack query fills the horizontal list. The adapter's price callback then enables
 * the pay button and stores the chosen Item as its tag. A pay click fetches a channel token,
 * creates an order with that token, parses the order JSON and opens the WeChat pay screen for a
 * result. A result that reports an opened service moves on to the manager screen and closes this
 * one, and two flags reset in onResume keep a payment from being started twice.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.google.gson.Gson;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.cache.ChannelIdProvider;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.hmapi.WeChatInstallChecker;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.music.CreateTraceOrderWithWX;
import com.zenlavex.homemate.model.music.MusicServiceQueryMusicPackRequest;
import com.zenlavex.homemate.model.music.bo.Item;
import com.zenlavex.homemate.model.music.bo.WeChatOrder;
import com.zenlavex.homemate.user.AppWebViewActivity;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.HorizontalRecycleView;
import com.zenlavex.homemate.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐服务开通页面
 */
public class MusicServiceActivity extends BaseActivity implements MusicItemAdapter.MusicItemSelectListener {

    /**
     * Status codes as sent in the intent extra. The values 0, 1 and 2 each select one layout in
     * updateViewForStatus, and any other value leaves the layout's default texts.
     */
    private static final int OPENED_STATUS = 1;
    /**
     * 未开通
     */
    private static final int NOT_OPENED_STATUS = 0;
    /**
     * 音乐服务已过期
     */
    public static final int EXPIRED_STATUS = 2;

    /**
     * Views bound in onCreate. tip2Text is hidden for the opened state and shown only for the
     * expired state.
     */
    private TextView tipText;
    private TextView tip1Text;
    private TextView tip2Text;
    private ImageView statusImage;
    private HorizontalRecycleView serviceList;
    private TextView weChatPayButton;
    private TextView serviceButton;
    private TextView protocolText;

    /**
     * Built over items. loadMusicPacks later replaces its list through setItems, and the adapter
     * reports a priced item back through onPriceLoaded.
     */
    private MusicItemAdapter serviceAdapter;
    private List<Item> items = new ArrayList<>();
    /**
     * Device passed in by the launching intent and replaced from the pay result. Its uid goes into
     * the order request.
     */
    private Device device;
    /**
     * Token from the channel token request, kept so startWeChatPay can hand it to the pay screen.
     */
    private String accessToken;
    /**
     * Status and expiry from the intent, or from the pay result. expireTime is in seconds, since
     * updateViewForStatus multiplies it by 1000 before formatting.
     */
    private int musicStatus;
    private long expireTime;
    /**
     * Requests are held in fields while their callbacks are pending.
     */
    private CreateTraceOrderWithWX traceOrderRequest;
    private MusicServiceQueryMusicPackRequest queryPackRequest;
    /**
     * payInProgress blocks new pay clicks from the token request until an order result or a
     * failure arrives. goingToWxPay stops a second launch of the pay screen. onResume clears both,
     * so coming back to this screen enables paying again.
     */
    private boolean payInProgress;
    private boolean goingToWxPay;

    private static final String MUSIC_AGREEMENT_URL = "https://app.music-service.example/static_html/Music_service_agreement.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_service);

        tipText = (TextView) findViewById(R.id.tvTip);
        tip1Text = (TextView) findViewById(R.id.tvTip1);
        tip2Text = (TextView) findViewById(R.id.tvTip2);
        statusImage = (ImageView) findViewById(R.id.ivMusicStatus);
        serviceList = (HorizontalRecycleView) findViewById(R.id.llMusicService);
        weChatPayButton = (TextView) findViewById(R.id.tvWeChatPay);
        serviceButton = (TextView) findViewById(R.id.tvMusicService);
        protocolText = (TextView) findViewById(R.id.tvServiceProtocol);


        weChatPayButton.setOnClickListener(this);
        protocolText.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        serviceList.setLayoutManager(layoutManager);

        serviceAdapter = new MusicItemAdapter(this, items, this);
        serviceList.setAdapter(serviceAdapter);

        // Extras are written by MusicStatusChecker. A missing status reads as -1, which matches no
        // branch, and a missing expiry reads as 0, which skips the expiry line.
        device = (Device) getIntent().getSerializableExtra("device");
        expireTime = getIntent().getLongExtra(MusicStatusChecker.EXTRA_MUSIC_EXPIRE_TIME, 0L);
        musicStatus = getIntent().getIntExtra(MusicStatusChecker.EXTRA_MUSIC_STATUS, -1);
        updateViewForStatus();
        loadMusicPacks();
    }

    /**
     * Sets the texts and banner for the current musicStatus. The expiry line is written only for a
     * positive expireTime; for example, 86400 seconds becomes 86400000 milliseconds for
     * TimeFormatUtil.formatDate and is inserted into the music_service_expires format.
     */
    private void updateViewForStatus() {
        if (musicStatus == NOT_OPENED_STATUS) {
            serviceButton.setText(R.string.open_music_service);
            tipText.setText(R.string.open_music_service_tip);
            tip1Text.setText(R.string.open_music_service_tip_1);
            statusImage.setImageResource(R.drawable.banner_1);
        } else if (musicStatus == OPENED_STATUS) {
            serviceButton.setText(R.string.renew_music_service);
            tipText.setText(R.string.opened_music_service);
            if (expireTime > 0) {
                tip1Text.setText(String.format(getResources().getString(R.string.music_service_expires), TimeFormatUtil.formatDate(expireTime * 1000L)));
            }
            tip2Text.setVisibility(View.GONE);
            statusImage.setImageResource(R.drawable.banner_1);
        } else if (musicStatus == EXPIRED_STATUS) {
            serviceButton.setText(R.string.renew_music_service);
            tipText.setText(R.string.music_service_has_expired);
            if (expireTime > 0) {
                tip1Text.setText(String.format(getResources().getString(R.string.music_service_expires), TimeFormatUtil.formatDate(expireTime * 1000L)));
            }
            tip2Text.setVisibility(View.VISIBLE);
            tip2Text.setText(R.string.continue_to_use);
            statusImage.setImageResource(R.drawable.banner_2);
        }
    }

    /**
     * Queries the available packs only when a network is reported. The result data is cast to a
     * list of Item and passed to the adapter unless the activity is finishing or destroyed. This
     * method also runs again after an order fails with code 624.
     */
    private void loadMusicPacks() {
        if (NetworkUtil2.isNetworkAvailable(this)) {
            queryPackRequest = new MusicServiceQueryMusicPackRequest(0);
            queryPackRequest.setHttpCallBack(new HttpCallBack() {
                @Override
                public void onSuccess(HttpResult result) {
                    if (!isFinishingOrDestroyed()) {
                        List<Item> items = (List<Item>) result.getData();
                        if (serviceAdapter != null) {
                            serviceAdapter.setItems(items);
                        }
                    }
                }

                @Override
                public void onFail(int errorCode, String msg) {
                    // A failure only logs and shows a toast, and the list keeps its current items.
                    AppLogger.musicLog().error("errorCode=" + errorCode + "msg=" + msg);
                    ToastUtil.show(R.string.SOCKET_DISCONNECT);
                }
            });
            queryPackRequest.request();
        } else {
            ToastUtil.show(mContext.getString(R.string.net_not_connect));
        }
    }

    @Override
    protected void onResume() {
        // Coming back from the pay screen, or from any other screen, clears both guards so the pay
        // button works again.
        super.onResume();
        goingToWxPay = false;
        payInProgress = false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvServiceProtocol:
                // Opens the service agreement page in the app's web view under a fixed title.
                Intent intent = new Intent(this, AppWebViewActivity.class);
                intent.putExtra("webTitle", getString(R.string.online_music_service_protocol));
                intent.putExtra("webURL", MUSIC_AGREEMENT_URL);
                intent.putExtra("webRightSrc", 0);
                intent.putExtra("isShowLeftProgressBar", true);
                startActivity(intent);
                break;
            case R.id.tvWeChatPay:
                // The checks run in this order: WeChat is installed, the click is not a fast
                // repeat, no payment is in progress, and the network is connected. Any failing
                // check returns without sending a request.
                if (!WeChatInstallChecker.isWeChatInstalled(mContext, userId, 1)) {
                    ToastUtil.show(R.string.please_install_wechat);
                    return;
                }
                if (ClickUtil.isFastClick() || payInProgress) {
                    return;
                }
                if (!NetworkUtil.isNetConnected(this)) {
                    ToastUtil.show(R.string.NET_DISCONNECT);
                    return;
                }
                // The tag is the Item stored by onPriceLoaded. Until a price arrives there is no
                // tag, and the click does nothing.
                Object tag = v.getTag();
                if (tag != null && tag instanceof Item) {
                    final String sessionId = SessionUtil.getSessionId(this);
                    final Item item = (Item) tag;
                    String channelId = ChannelIdProvider.getChannelId(ViHomeApplication.getContext());
                    // With a channel id, two requests are chained: first a channel token, then an
                    // order built from the item id, device uid, session id and that token. An
                    // empty channel id only logs.
                    if (!StringUtil2.isEmpty(channelId)) {
                        // Set before the token request so further clicks are ignored. A token
                        // failure, an order result or an order failure clears it.
                        payInProgress = true;
                        ChannelTokenRequest channelTokenRequest = new ChannelTokenRequest(channelId);
                        channelTokenRequest.request(new HttpCallBack<MagicToken>() {
                            @Override
                            public void onSuccess(HttpResult<MagicToken> magicTokenHttpResult) {
                                if (magicTokenHttpResult != null && !isFinishingOrDestroyed()) {
                                    MagicToken magicToken = magicTokenHttpResult.getData();
                                    if (magicToken != null) {
                                        accessToken = magicToken.getAccess_token();
                                        traceOrderRequest = new CreateTraceOrderWithWX(item.getId(), device.getUid(),
                                                sessionId, accessToken);
                                        traceOrderRequest.setHttpCallBack(new HttpCallBack() {
                                            @Override
                                            public void onSuccess(HttpResult result) {
                                                payInProgress = false;
                                                if (result != null && !isFinishingOrDestroyed()) {
                                                    // On status 0, the raw response body is parsed with
                                                    // Gson into a WeChatOrder, and a non-null order goes
                                                    // on to the pay screen. Any other status shows the
                                                    // order-creation failure message.
                                                    if (result.getStatus() == 0) {
                                                        String weChatPayOrder = result.getRawData();
                                                        WeChatOrder weChatOrder = new Gson().fromJson(weChatPayOrder, WeChatOrder.class);
                                                        if (weChatOrder != null) {
                                                            startWeChatPay(weChatOrder);
                                                        }
                                                    } else {
                                                        ToastUtil.show(R.string.order_create_fail);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFail(int errorCode, String msg) {
                                                payInProgress = false;
                                                // For code 624, the off-the-shelf message is shown
                                                // and the pack list is reloaded. Other codes show
                                                // the order-creation failure message.
                                                if (errorCode == 624) {
                                                    ToastUtil.show(R.string.off_the_shelf);
                                                    loadMusicPacks();
                                                } else {
                                                    ToastUtil.show(R.string.order_create_fail);
                                                }
                                            }
                                        });
                                        traceOrderRequest.request();
                                    }
                                }
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                payInProgress = false;
                                AppLogger.httpLog().error("getToken fail");
                                ToastUtil.showError(errorCode);
                            }
                        });
                    } else {
                        AppLogger.httpLog().error("sessionId is empty");
                    }

                }
                break;

        }
    }

    /**
     * Passes the device, status and expiry on to the manager screen, then finishes this one so
     * that back navigation skips it.
     */
    private void goToMusicManager(int status, long expireTime) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), MusicManagerActivity.class);
        intent.putExtra("device", device);
        intent.putExtra(MusicStatusChecker.EXTRA_MUSIC_STATUS, status);
        intent.putExtra(MusicStatusChecker.EXTRA_MUSIC_EXPIRE_TIME, expireTime);
        startActivity(intent);
        finish();
    }

    private void startWeChatPay(WeChatOrder weChatOrder) {
        // Launches the pay screen with request code 1 and the order, token and device.
        // goingToWxPay keeps a later order result from launching it again until onResume clears
        // the flag.
        AppLogger.musicLog().info("goToWeCharPay isGoToWx=" + goingToWxPay);
        if (!goingToWxPay) {
            goingToWxPay = true;
            Intent wxIntent = new Intent();
            wxIntent.putExtra("weChatOrder", weChatOrder);
            wxIntent.putExtra("token", accessToken);
            wxIntent.putExtra("device", device);
            wxIntent.setClass(this, WXPayEntryActivity.class);
            startActivityForResult(wxIntent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 1 when it comes back with a result code equal to
        // EXPIRED_STATUS. The data intent then replaces the device, expiry and status, and the
        // view is redrawn. An opened status goes straight to the manager screen. Any exception,
        // such as one from a null data intent, is logged and the screen stays as it is.
        if (requestCode == 1 && resultCode == EXPIRED_STATUS) {
            try {
                device = (Device) data.getSerializableExtra("device");
                expireTime = data.getLongExtra(MusicStatusChecker.EXTRA_MUSIC_EXPIRE_TIME, 0L);
                musicStatus = data.getIntExtra(MusicStatusChecker.EXTRA_MUSIC_STATUS, -1);
                updateViewForStatus();
                if (musicStatus == OPENED_STATUS) {
                    goToMusicManager(musicStatus, expireTime);
                }
            } catch (Exception e) {
                AppLogger.musicLog().error(e.getMessage());
            }
        }
    }

    @Override
    public void onPriceLoaded(Item item, String price) {
        // Adapter callback for a priced item. It enables and recolors the pay button, stores the
        // item as the button's tag for onClick, and shows the wechat_pay label followed by the
        // price in the money_value format. A null item or price leaves the button unchanged.
        if (item != null && price != null) {
            weChatPayButton.setEnabled(true);
            weChatPayButton.setBackgroundColor(getResources().getColor(R.color.stroke_auth_code));
            weChatPayButton.setTag(item);
            weChatPayButton.setText(getResources().getString(R.string.wechat_pay) + String.format(getResources().getString(R.string.money_value), price));
        }
    }
}
