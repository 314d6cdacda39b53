/*
 * Shows the security screen: a header with an arm-status icon, status text and timing text, record
 * and settings buttons, and a swipeable sensor list whose first row can hold a header view.
 * SecurityManager reports changes through onSensorListChanged and onArmStatusChanged. These copy
 * the data into fields and post messages, and messageHandler then updates the adapter, colours and
 * header on the thread that owns it. Scrolling drives a progress value from 0 to 1 that resizes
 * the icon and status text and fades the timing text. A refresh that arrives mid-scroll is
 * deferred through the manager's needRefresh flag until the list goes idle.
 */
package com.zenlavex.homemate.security;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.LocalSecuritySort;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.RecordRedPointChecker;
import com.zenlavex.homemate.device.manage.SensorDialogActivity;
import com.zenlavex.homemate.dao.FamilyManager;
import com.zenlavex.homemate.security.adapters.SecuritySensorAdapter;
import com.zenlavex.homemate.security.listener.SecurityStatusListener;
import com.zenlavex.homemate.security.SecurityManager;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.StatusBarUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.SystemInfoUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CountdownTextView;
import com.zenlavex.homemate.view.custom.DragOrClickItemView;
import com.zenlavex.homemate.view.custom.HMSwipeRecycleView;
import com.zenlavex.homemate.view.custom.SecurityTabView;
import com.zenlavex.homemate.view.custom.WrapContentLinearLayoutManager;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with SecurityManager and with the sensor adapter for item, swipe and action
 * callbacks. It turns those callbacks into messages, so the view work happens on messageHandler's
 * thread.
 */
public class SecurityFragment extends BaseFragment implements SecuritySensorAdapter.OnSensorItemClickListener,
        SecuritySensorAdapter.OnSensorSwipeListener, SecuritySensorAdapter.OnSensorActionListener,
        SecurityStatusListener, DragOrClickItemView.OnCountDownListener, SecurityTabView.ICountDownFinshListener {
    /**
     * 刷新数据
     */
    private static final int MSG_REFRESH_LIST = 1;
    /**
     * 处理安防状态改变
     */
    private static final int MSG_STATUS_CHANGED = 2;
    /**
     * 刷新顶部数据
     */
    private static final int MSG_RELOAD_SORT = 3;
    /**
     * 撤防
     */
    private static final int STATUS_DISARMED = 0;
    /**
     * 颜色
     */
    private static final int COLOR_HEX_LENGTH_ARGB = 6 + 3;
    /**
     * Valid colour strings are "#" plus 6 hex digits (7 chars, RGB) or "#" plus 8 hex digits (9
     * chars, ARGB). Any other length leaves the default header colour unset.
     */
    private static final int COLOR_HEX_LENGTH_RGB = 6 + 1;
    private static final String HASH_PREFIX = "#";
    /**
     * 动画标识
     */
    private static final String ARM_ICON_TAG = "armIcon";
    /**
     * 头部标识
     */
    private static final String HEADER_TAG = "heard";
    /**
     * Status text size in sp runs from TEXT_SIZE_BASE at progress 0 to TEXT_SIZE_MAX at progress
     * 1. For example, progress 0.5 gives 15sp.
     */
    private static final int TEXT_SIZE_MAX = 16;
    private static final int TEXT_SIZE_BASE = 14;
    /**
     * Value of msg.arg1 on MSG_REFRESH_LIST that forces the adapter update even while the list is
     * scrolling.
     */
    private static final int SHOW_ALL_FLAG = 1;
    /**
     * The dp sizes are turned into pixels once, when the class loads, using the application
     * context. Each minimum is 92% of the full size, so with a 100px width the icon ranges from
     * 92px to 100px.
     */
    private static final int ARM_ICON_WIDTH_PX = SystemInfoUtil.dipToPx(ViHomeApplication.getAppContext(), 41.0f);
    private static final int ARM_ICON_HEIGHT_PX = SystemInfoUtil.dipToPx(ViHomeApplication.getAppContext(), 48.0f);
    private static final int ARM_ICON_WIDTH_MIN_PX = (int) (ARM_ICON_WIDTH_PX * 0.92f);
    private static final int ARM_ICON_HEIGHT_MIN_PX = (int) (ARM_ICON_HEIGHT_PX * 0.92f);
    /**
     * Sizes used for the non-alarm icon, chosen when securityIconView has no ARM_ICON_TAG.
     */
    private static final int ICON_WIDTH_PX = SystemInfoUtil.dipToPx(ViHomeApplication.getAppContext(), 35.0f);
    private static final int ICON_HEIGHT_PX = SystemInfoUtil.dipToPx(ViHomeApplication.getAppContext(), 41.0f);
    private static final int ICON_WIDTH_MIN_PX = (int) (ICON_WIDTH_PX * 0.92f);
    private static final int ICON_HEIGHT_MIN_PX = (int) (ICON_HEIGHT_PX * 0.92f);

    /**
     * Inflated once and kept, so a later onCreateView returns the same view tree without running
     * initViews again.
     */
    private View mContentView;

    private TextView statusTextView;
    private ImageView recordButton;
    private ImageView settingButton;
    private ImageView redPointView;
    private HMSwipeRecycleView sensorListView;
    private ImageView securityIconView;
    private TextView timingTextView;

    private RelativeLayout headerLayout;
    private SecuritySensorAdapter sensorAdapter;
    /**
     * -1 means no colour has been read from the app settings. updateStatusBarColor checks for this
     * value and takes a different path.
     */
    private int defaultBgColor = -1;
    private int currentBgColor = -1;
    /**
     * 安防控制类
     */
    private SecurityManager securityManager = SecurityManager.getInstance();

    /**
     * Owned lists that are cleared and refilled on each onSensorListChanged. The same instances
     * are handed to sensorAdapter.setData.
     */
    private ArrayList<Object> sensorObjects;
    private List<LocalSecuritySort> sensorSorts;

    /**
     * 头部内容区域的SoftReference
     */
    private SoftReference<View> headerContentRef;

    /**
     * 顶部滚动范围 [scrollStart, scrollRange]
     */
    private int headerScrollStart = -1;
    /**
     * -1 means the scroll range has not been measured yet. updateHeaderProgress calls
     * measureHeaderRange while either value is still -1.
     */
    private int headerScrollRange = -1;

    public SecurityFragment() {
        this.sensorObjects = new ArrayList<>();
        this.sensorSorts = new ArrayList<>();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment. Every
     * message below is therefore handled there, whatever thread posted it.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_LIST:
                    // The || short-circuits, so isScrollingSkipRefresh, which may set needRefresh,
                    // only runs when the message is not a show-all refresh.
                    boolean needRefresh = msg.arg1 == SHOW_ALL_FLAG || !isScrollingSkipRefresh();
                    if (needRefresh && sensorAdapter != null) {
                        sensorAdapter.setData(sensorSorts, sensorObjects);
                        // Both branches nudge the list by one pixel. When the list can move, this
                        // fires onScrolled and so updateHeaderProgress, which recomputes the
                        // header.
                        sensorListView.smoothScrollBy(0, 1);
                    } else {
                        sensorListView.smoothScrollBy(0, 1);
                    }

                    // With exactly two objects, the header is forced to full progress and the
                    // icon, status text and timing text are hidden. Any other count shows them
                    // again.
                    if (sensorObjects != null && sensorObjects.size() == 2) {
                        applyHeaderProgress(1);
                        securityIconView.setVisibility(View.GONE);
                        statusTextView.setVisibility(View.GONE);
                        timingTextView.setVisibility(View.GONE);
                    } else {
                        securityIconView.setVisibility(View.VISIBLE);
                        statusTextView.setVisibility(View.VISIBLE);
                        timingTextView.setVisibility(View.VISIBLE);
                    }
                    break;
                case MSG_STATUS_CHANGED:
                    // The unread-record dot is re-evaluated on every status change, not only when
                    // records change.
                    boolean msgExist = new RecordRedPointChecker().hasUnreadRecord(mFamilyId);
                    redPointView.setVisibility(msgExist ? View.VISIBLE : View.GONE);
                    int armStatus = msg.arg1;
                    int bgColor;

                    if (getActivity() != null) {
                        // The tag is cleared first and set again only in the alarm branch.
                        // applyHeaderProgress reads it to choose between the alarm and normal icon
                        // sizes.
                        securityIconView.setTag(null);
                        // Status 3 or 4 selects the red background and starts the frame animation.
                        // The cast assumes bg_arming_anim inflates to an AnimationDrawable.
                        if (armStatus == 3 || armStatus == 4) {
                            // 警戒中
                            bgColor = getActivity().getResources().getColor(R.color.arm_red);
                            statusTextView.setText(R.string.arming);
                            securityIconView.setTag(ARM_ICON_TAG);
                            securityIconView.setImageResource(R.drawable.bg_arming_anim);
                            AnimationDrawable animationDrawable = (AnimationDrawable) securityIconView.getDrawable();
                            animationDrawable.start();
                        } else if (armStatus == STATUS_DISARMED) {
                            // 撤防
                            bgColor = defaultBgColor;
                            securityIconView.clearAnimation();
                            securityIconView.setImageResource(R.drawable.ico_disarming);
                            statusTextView.setText(R.string.disarmed);
                        } else if (armStatus == 5) {
                            bgColor = defaultBgColor;
                            securityIconView.clearAnimation();
                            securityIconView.setImageResource(R.drawable.ico_protection);
                            statusTextView.setText(R.string.intelligent_scene_securityed);
                        } else {
                            // 布防
                            bgColor = defaultBgColor;
                            securityIconView.clearAnimation();
                            securityIconView.setImageResource(R.drawable.ico_protection);
                            statusTextView.setText(R.string.in_protection);
                        }

                        currentBgColor = bgColor;

                        // The dot gets a white circle on the red alarm background and a red circle
                        // otherwise, so it stays visible against the header.
                        redPointView.setBackgroundResource(bgColor == getActivity().getResources().getColor(R.color.arm_red) ? R.drawable.circle_white_shape : R.drawable.circle_red_shape);

                        int finalBgColor = bgColor;
                        // After the header colour is set, the status bar and header sizes are
                        // recomputed. updateHeaderProgress must run after the tag change so the
                        // right icon size set is used.
                        sensorAdapter.refreshHeader();

                        headerLayout.setBackgroundColor(finalBgColor);

                        updateStatusBarColor();

                        updateHeaderProgress();
                    } else {
                        AppLogger.main().log("");
                    }
                    break;
                case MSG_RELOAD_SORT:
                    // 需要同步数据
                    securityManager.refreshData(mFamilyId, mUserName, false, true);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-fetches the singleton and makes this fragment its listener, so manager callbacks
        // reach the overrides below.
        securityManager = SecurityManager.getInstance();
        if (securityManager != null) {
            securityManager.setSecurityListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.fragment_security, container, false);
            initViews();
        }
        initBaseView(mContentView);
        return mContentView;
    }

    private void initViews() {
        // When the status bar can be coloured, the root is padded down by the status-bar height so
        // the header sits below it.
        if (StatusBarUtil.isSupported()) {
            FrameLayout parent = mContentView.findViewById(R.id.rootView);
            parent.setPadding(0, SystemInfoUtil.getStatusBarHeight(getActivity()), 0, 0);
        }

        headerLayout = mContentView.findViewById(R.id.rl_bar);
        recordButton = mContentView.findViewById(R.id.security_record_iv);
        //滚动时图标
        securityIconView = mContentView.findViewById(R.id.ivSecurityIcon);
        settingButton = mContentView.findViewById(R.id.security_set_iv);
        redPointView = mContentView.findViewById(R.id.record_red_point);
        statusTextView = mContentView.findViewById(R.id.tvSecurityStatus);
        timingTextView = mContentView.findViewById(R.id.tvSecurityTiming);

        recordButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);

        sensorListView = mContentView.findViewById(R.id.security_sensor_list);

        // The configured colour is parsed only when it passes the length and "#" checks above.
        // Otherwise defaultBgColor and currentBgColor stay -1 and the layout's own background is
        // kept.
        if (ViHomeApplication.sAppSetting != null) {
            String color = AppSettingUtil.getSecurityBgColor();
            boolean isRgb = !TextUtils.isEmpty(color) && color.startsWith(HASH_PREFIX) && (color.length() == COLOR_HEX_LENGTH_RGB || color.length() == COLOR_HEX_LENGTH_ARGB);
            if (isRgb) {
                defaultBgColor = Color.parseColor(color);
                currentBgColor = defaultBgColor;
                headerLayout.setBackgroundColor(currentBgColor);
            }
        }

        // The adapter starts from the manager's current data for this family. Later updates arrive
        // through setData.
        sensorAdapter = new SecuritySensorAdapter(getActivity(), sensorListView, securityManager.getSecurityData(mFamilyId), this);
        sensorAdapter.setOnSensorActionListener((SecuritySensorAdapter.OnSensorActionListener) this);
        sensorAdapter.setOnSensorItemClickListener((SecuritySensorAdapter.OnSensorItemClickListener) this);
        sensorAdapter.setOnSensorSwipeListener((SecuritySensorAdapter.OnSensorSwipeListener) this);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        sensorListView.setLayoutManager(layoutManager);
        //不能上下拖动
        sensorListView.setLongPressDragEnabled(false);
        // The swipe menu creator and click listener are field initialisers, so they already exist
        // when initViews runs.
        sensorListView.setSwipeMenuCreator(swipeMenuCreator);
        sensorListView.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
        sensorListView.setSwipeEnable(true);
        sensorListView.setAdapter(sensorAdapter);
        //拖动的时候的监听事件
        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each scroll step recomputes the header progress from the first row's position.
                updateHeaderProgress();
            }
            //滚动状态改变时调用
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                handleScrollState(newState);
            }
        };
        sensorListView.addOnScrollListener(onScrollListener);
    }

    /**
     * Progress is |top| of the first visible row divided by headerScrollRange. For example, with
     * range 200px and the row at top -50, progress is 0.25. It only applies while that row holds a
     * header view tagged HEADER_TAG. In any other case the header is set to full progress 1.
     * Exceptions from the view casts are caught and printed.
     */
    private synchronized void updateHeaderProgress() {
        try {
            int childCount = sensorListView.getChildCount();
            if (childCount > 0) {
                View childAt = sensorListView.getChildAt(0);
                if (childAt instanceof SwipeMenuLayout) {
                    SwipeMenuLayout childAt1 = (SwipeMenuLayout) childAt;
                    if (childAt1.getChildCount() > 0) {
                        // The header is looked for as the first child of the swipe layout's child
                        // at index 1.
                        ViewGroup swipeChildLayout = (ViewGroup) childAt1.getChildAt(1);
                        View headerView = swipeChildLayout.getChildAt(0);
                        if (headerView != null) {
                            Object tag = headerView.getTag();
                            if (tag != null && HEADER_TAG.equals(tag)) {
                                if (headerScrollStart == -1 || headerScrollRange == -1) {
                                    measureHeaderRange(headerView);
                                }

                                float progress = (float) Math.abs(childAt1.getTop()) / headerScrollRange;

                                applyHeaderProgress(progress);
                                return;
                            }
                        }
                    }
                }
            }

            applyHeaderProgress(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Progress is clamped to [0,1] and then interpolates linearly. At 0 the icon is at its 92%
     * minimum, the text is 14sp and the timing text is opaque. At 1 the icon is full size, the
     * text is 16sp and the timing text is invisible.
     */
    private void applyHeaderProgress(float progress) {
        if (progress > 1) {
            progress = 1;
        } else if (progress < 0) {
            progress = 0;
        }
        int iconWidth;
        int iconHeight;
        int iconWidthMin;
        int iconHeightMin;
        if (securityIconView.getTag() != null && securityIconView.getTag().equals(ARM_ICON_TAG)) {
            //在处理锁图标，长短大小
            iconWidthMin = ARM_ICON_WIDTH_MIN_PX;
            iconWidth = (int) (iconWidthMin + (ARM_ICON_WIDTH_PX - iconWidthMin) * progress);
            iconHeightMin = ARM_ICON_HEIGHT_MIN_PX;
            iconHeight = (int) (iconHeightMin + (ARM_ICON_HEIGHT_PX - iconHeightMin) * progress);
        } else {
            iconWidthMin = ICON_WIDTH_MIN_PX;
            iconWidth = (int) (iconWidthMin + (ICON_WIDTH_PX - iconWidthMin) * progress);
            iconHeightMin = ICON_HEIGHT_MIN_PX;
            iconHeight = (int) (iconHeightMin + (ICON_HEIGHT_PX - iconHeightMin) * progress);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) securityIconView.getLayoutParams();
        layoutParams.width = iconWidth;
        layoutParams.height = iconHeight;
        // CENTER_VERTICAL is added again each time so the resized icon stays centred in the
        // header.
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        securityIconView.setLayoutParams(layoutParams);

        float textSize = TEXT_SIZE_BASE + (TEXT_SIZE_MAX - TEXT_SIZE_BASE) * progress;

        statusTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        timingTextView.setAlpha(1 - progress);
    }

    /**
     * When scrolling stops, one refresh runs if a data refresh was deferred during the scroll, and
     * then the flag is cleared. Other states are only logged.
     */
    private void handleScrollState(int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            AppLogger.main().log("滚动停止了");
            if (securityManager != null) {
                if (securityManager.needRefresh()) {
                    securityManager.refreshData(mFamilyId, mUserName, false, false);
                }
                securityManager.setNeedRefresh(false);
            }
        } else {
            AppLogger.main().log("滚动状态=" + newState);
        }
    }

    /**
     * The header content view is cached through a SoftReference and looked up again if it was
     * reclaimed. The range is its height minus 50dp, so progress reaches 1 after scrolling that
     * far.
     */
    private void measureHeaderRange(View childOfSwipeLayout) {
        if (headerContentRef == null || headerContentRef.get() == null) {
            View content = childOfSwipeLayout.findViewById(R.id.security_ll);
            headerContentRef = new SoftReference<>(content);
        }

        View content = headerContentRef.get();
        if (content != null) {
            int contentHeight = content.getHeight();
            headerScrollRange = contentHeight - SystemInfoUtil.dipToPx(ViHomeApplication.getAppContext(), 50.0f);
        }
    }

    /**
     * Each row gets one right-side item with the edit id. Its background is parsed from the topic
     * colour setting and it fills the menu's width and height.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int position) {
            int textSize = getResources().getDimensionPixelSize(R.dimen.text_small);
            int textColor = ContextCompat.getColor(mAppContext, R.color.white);
            int width = getResources().getDimensionPixelOffset(R.dimen.common_btn_stroke_width);
            SwipeMenuItem editItem = new SwipeMenuItem(mAppContext)
                    .setId(R.id.recycler_swipe_menu_edit)
                    .setText(getString(R.string.sort_first_text))
                    .setTextSize(textSize)
                    .setTextColor(textColor)
                    .setBackgroundColor(Color.parseColor(AppSettingUtil.getTopicColor()))
                    .setMargins(width, 0, 0, 0)
                    .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            swipeRightMenu.addMenuItem(editItem);// 添加菜单到右侧。
        }
    };

    /**
     * Rows with an empty uid are ignored. Menu item 0 toggles the sensor between pinned and
     * unpinned, closes the menu, and posts MSG_RELOAD_SORT 200 ms later to reload the order.
     */
    private SwipeMenuItemClickListener swipeMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            int position = menuBridge.getAdapterPosition();
            int menuPosition = menuBridge.getPosition();
            String uid = sensorAdapter.getUid(position);
            if (StringUtil2.isEmpty(uid)) {
                return;
            }
            switch (menuPosition) {
                case 0:
                    if (sensorAdapter.isTop(position)) {
                        AppLogger.main().log("取消置顶");
                        securityManager.cancelTop(uid);
                    } else {
                        AppLogger.main().log("置顶");
                        securityManager.setTop(uid);
                    }
                    sensorListView.smoothCloseMenu();
                    messageHandler.sendEmptyMessageDelayed(MSG_RELOAD_SORT, 200);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        updateStatusBarColor();
        // Drops any list refresh still queued from before the pause, then clears the adapter's
        // countdown listener that onStop installed.
        messageHandler.removeMessages(MSG_REFRESH_LIST);
        AppLogger.lifecycle().info("SecurityFragment onResume（）");
        sensorAdapter.setOnCountdownFinishedListener((CountdownTextView.OnCountdownFinishedListener) null);
        if (securityManager != null) {
            securityManager.resume(mAppContext);
            // needRefresh is reset after resume so an old deferred refresh does not fire on the
            // next scroll stop.
            securityManager.setNeedRefresh(false);
        }
    }

    /**
     * The status bar is only recoloured while this fragment is in front or the sensor dialog
     * activity is on top. A colour of -1 goes through applyColor instead of setColor.
     */
    private void updateStatusBarColor() {
        if (!StatusBarUtil.isSupported()) {
            return;
        }

        if (isForeground() || ActivityStackManager.getInstance().isTopActivity(SensorDialogActivity.class.getName())) {
            if (currentBgColor != -1) {
                StatusBarUtil.setColor(getActivity(), currentBgColor, false);
            } else {
                StatusBarUtil.applyColor(getActivity(), currentBgColor);
            }
        } else {
            AppLogger.view().warn("当前时候不在最前，不更新状态栏颜色");
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (sensorListView != null) {
            // An open swipe menu is closed when the fragment stops.
            sensorListView.smoothCloseMenu();
        }
        try {

            // While stopped, the adapter gets the host MainActivity's countdown listener. If the
            // host is not a MainActivity, the cast throws and is caught.
            CountdownTextView.OnCountdownFinishedListener onCountdownFinishedListener = ((MainActivity) getActivity()).getCountdownFinishedListener();
            sensorAdapter.setOnCountdownFinishedListener(onCountdownFinishedListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each time the page is shown, data and arm status are refreshed and a sync is requested for
     * the current family.
     */
    @Override
    public void onPageShown() {
        super.onPageShown();
        if (securityManager != null) {
            securityManager.refreshData(mFamilyId, mUserName, false, false);
            securityManager.refreshArmStatus();
            securityManager.syncData(getActivity(), mFamilyId);
        }
    }


    @Override
    public void onArmModeSelected(int armRule) {
        // The network check comes first. When data is not ready, a refresh is requested and a
        // notice is shown instead of changing the mode. The mode is set for FamilyManager's
        // current family, not for mFamilyId.
        if (!NetworkUtil2.isNetworkAvailable(mContext)) {
            ToastUtil.showToast(getString(R.string.net_not_connect));
            return;
        }
        if (securityManager != null && !securityManager.isDataReady()) {
            securityManager.refreshData(mFamilyId, mUserName, false, true);
            securityManager.showDataNotReady(mContext);
            return;
        }
        if (securityManager != null) {
            securityManager.setArmMode(mContext, FamilyManager.getCurrentFamilyId(), armRule, 1);
        }
    }


    @Override
    public void onSensorViewClicked(View v) {
        if (securityManager != null) {
            securityManager.onSensorClick(mContext, v);
        }
    }

    /**
     * A scroll in progress marks needRefresh so handleScrollState reloads once the list is idle.
     */
    private boolean isScrollingSkipRefresh() {
        boolean scrolling = sensorListView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
        if (scrolling) {
            securityManager.setNeedRefresh(true);
            AppLogger.main().log("正在滑动不刷新");
        }
        return scrolling;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Records open without checking data readiness. Settings require ready data and otherwise
        // show the not-ready notice.
        if (v.getId() == R.id.security_record_iv) {
            if (securityManager != null) {
                securityManager.openRecords(mContext);
            }
        } else if (v.getId() == R.id.security_set_iv) {
            if (securityManager != null && !securityManager.isDataReady()) {
                securityManager.showDataNotReady(mContext);
                return;
            }
            if (securityManager != null) {
                securityManager.openSettings(mContext);
            }
        }
    }


    @Override
    public void onSensorListChanged(List<LocalSecuritySort> sensorSorts, ArrayList<Object> sensorObjects, boolean showAll) {
        this.sensorSorts.clear();
        this.sensorSorts.addAll(sensorSorts);
        this.sensorObjects.clear();
        this.sensorObjects.addAll(sensorObjects);
        Message msg = messageHandler.obtainMessage();
        msg.what = MSG_REFRESH_LIST;
        msg.arg1 = showAll ? SHOW_ALL_FLAG : 0;
        messageHandler.sendMessage(msg);
    }


    @Override
    public void onArmStatusChanged(int status, long countDownTime) {
        AppLogger.main().log("status=" + status);
        Message msg = messageHandler.obtainMessage();
        msg.what = MSG_STATUS_CHANGED;
        msg.arg1 = status;
        messageHandler.sendMessage(msg);
    }

    @Override
    public void showTimingText(String timingTextString) {
        timingTextView.setVisibility(View.VISIBLE);
        timingTextView.setText(timingTextString);
    }

    @Override
    public void onHeaderButtonClick(View buttonView) {
        // The add-device and unlock buttons live in the adapter's header and are routed here by
        // view id.
        if (buttonView.getId() == R.id.addDeviceBtn) {
            if (securityManager != null) {
                securityManager.addDevice((Context) mContext, (Bundle) null);
            }
        } else if (buttonView.getId() == R.id.unlock_ib) {
            if (securityManager != null) {
                securityManager.unlock(mContext, getFragmentManager(), mUserName, mUserId, buttonView);
            }
        }

    }

    @Override
    public void onCoundDownFinshed() {
        AppLogger.main().error("onCoundDownFinshed()");
    }

    @Override
    public void onDestroy() {
        // Clears every pending message so none runs against this fragment's views after it is
        // destroyed.
        super.onDestroy();
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void countDownFinsh() {
        securityIconView.clearAnimation();
        securityIconView.setImageResource(R.drawable.ico_protection);
        statusTextView.setText(R.string.in_protection);
    }
}
