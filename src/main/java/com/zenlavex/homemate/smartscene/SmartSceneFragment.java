/*
 * Shows the current family's scenes as a swipeable, draggable list, runs a scene when its row is
 * tapped, and schedules its own reload for the next scene timing due today. A reload posts
 * refreshRunnable on messageHandler, which calls loadSceneItems and answers with MSG_REFRESH_LIST
 * or MSG_CLEAR_LIST; the isRefreshing flag blocks overlapping reloads until one of those messages
 * clears it. A tap goes through messageHandler to handleSceneControl and startSceneControl, which
 * start a per-scene CountDownTimer in timerMap and hand the scene to SceneControlManager. The
 * control callback either cancels that timer and sets the row's progress state, or the timer's
 * expiry reports failure. The empty state lives in a ViewStub that is inflated on first need, and
 * both its tips and the add button depend on whether the user is a family admin.
 */
package com.zenlavex.homemate.smartscene;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.AppNaviTab;
import com.zenlavex.homemate.bo.AppNaviTabLanguage;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.ControlManager;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.dao.AppNaviTabDao;
import com.zenlavex.homemate.dao.AppNaviTabLanguageDao;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.device.home.HomeDeviceUtil;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.dao.FamilyManager;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.scenelinkage.SceneItemInfo;
import com.zenlavex.homemate.scenelinkage.SceneLinkageAdapter;
import com.zenlavex.homemate.scenelinkage.contract.SceneListContract;
import com.zenlavex.homemate.smartscene.manager.IntelligentSceneManagerActivity;
import com.zenlavex.homemate.smartscene.manager.ScenePresuppositionActivity;
import com.zenlavex.homemate.smartscene.manager.SceneControlManager;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DefaultBarManager;
import com.zenlavex.homemate.util.MtaUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StatusBarUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.SystemInfoUtil;
import com.zenlavex.homemate.util.TimingUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.AppSignatureUtil;
import com.zenlavex.homemate.view.custom.WrapContentLinearLayoutManager;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 智能场景页面
 * <p/>
 */
public class SmartSceneFragment extends BaseFragment implements SceneListContract.SceneListView {

    /**
     * Serves two roles: it is the control type set on ControlManager when a row is tapped, and it
     * is a message code on messageHandler that refreshes one row through adapter.refreshScene.
     */
    public static final int SCENE_TYPE_CONTROL = 3;

    /**
     * Message code that handleMessage routes to handleSceneControl; itemClickListener sends it
     * with the tapped scene's sceneNo as msg.obj.
     */
    public static final int SCENE_TYPE_TIMING = 4;

    /**
     * These codes share one switch with SCENE_TYPE_CONTROL (3) and SCENE_TYPE_TIMING (4), so their
     * values must stay distinct from 3 and 4.
     */
    private static final int MSG_REFRESH_LIST = 1;
    private static final int MSG_CLEAR_LIST = 2;
    private static final int MSG_REFRESH_TIMING = 5;
    private LinearLayout emptyLayout;
    private LinearLayout normalEmptyLayout;
    private ScrollView presuppositionScroll;
    private TextView emptyTip1, emptyTip2, emptyTip3;
    private TextView titleText;
    private SceneLinkageAdapter adapter;
    private SceneControlManager sceneControlManager;

    /**
     * Only ever set to false in this class, by resetEditState.
     */
    public boolean editing = false;
    /**
     * Holds one timeout timer per sceneNo. startSceneTimer adds an entry, onControlResult cancels
     * and removes it, and onDestroy cancels and clears them all.
     */
    public HashMap<String, CountDownTimer> timerMap = new HashMap<String, CountDownTimer>();
    /**
     * Seconds before a scene control without a result counts as failed; 60 becomes a 60000 ms
     * countdown in startSceneTimer.
     */
    public int timeoutSeconds = 60;
    /**
     * 当前用户是否为管理员
     */
    private boolean isFamilyAdmin = false;
    private LinearLayout defaultBarLayout;
    private RelativeLayout titleBarLayout;
    private ImageView addImage;
    private SwipeMenuRecyclerView recyclerView;
    private ViewStub emptyLayoutStub;

    public View rootView;

    /**
     * Mirrors the adapter's rows. It is replaced by MSG_REFRESH_LIST, set to null by
     * MSG_CLEAR_LIST, and reassigned by the adapter's order-changed listener after a drag.
     */
    private List<SceneItemInfo> sceneItems = new ArrayList<>();

    /**
     * 是否处于定时模式
     */
    private boolean isTimingMode = false;

    /**
     * 当前的全部情景名列表
     */
    private List<String> sceneNames = new ArrayList<>();

    /**
     * Set again on every loadSceneItems call from the family currently selected.
     */
    private String familyId;
    private SceneDao sceneManager;
    private DeviceManager sceneDataManager;
    private TimingDao timingManager;

    /**
     * Set by refreshScenes2 and cleared only by MSG_REFRESH_LIST or MSG_CLEAR_LIST, so each reload
     * must end in one of those two messages.
     */
    private boolean isRefreshing = false;

    /**
     * Created with no Looper argument, so it handles messages on the thread that constructs the
     * fragment. refreshRunnable, posted here, therefore runs loadSceneItems on that same thread.
     */
    private Handler messageHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_LIST:
                    try {
                        recyclerView.setVisibility(View.VISIBLE);
                        showEmptyView(View.GONE);

                        // Takes over the list built by loadSceneItems as is; the adapter and the
                        // click listeners then index this list.
                        sceneItems = (List<SceneItemInfo>) msg.obj;
                        AppLogger.page().debug("handleMessage()-dataSourceList:" + sceneItems);
                        // Closes any open swipe menu before the rows change, so a menu is not left
                        // open over a different scene.
                        recyclerView.smoothCloseMenu(0);

                        if (adapter != null) {
                            adapter.setData(sceneItems, true);
                        }

                        updateAddButton();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Cleared after the try block, so an exception while binding still lets later
                    // reloads through.
                    isRefreshing = false;
                    updateDefaultBarPosition();
                    break;
                case MSG_CLEAR_LIST:
                    // Null rather than an empty list; handleSceneControl guards this with
                    // CollectionUtil.isEmpty, but the click listeners index sceneItems directly.
                    sceneItems = null;
                    if (adapter != null) {
                        adapter.setData(sceneItems, true);
                    }
                    recyclerView.setVisibility(View.GONE);
                    showEmptyView(View.VISIBLE);

                    updateAddButton();
                    // Closes any open swipe menu and leaves edit mode once the list is gone.
                    resetEditState();

                    isRefreshing = false;
                    break;

                // Nothing in this class sends this code; messageHandler is handed to the adapter
                // in setupRecycler.
                case SCENE_TYPE_CONTROL:
                    if (adapter==null)
                        break;
                    String sceneNo = (String) msg.obj;
                    adapter.refreshScene(sceneNo);
                    break;

                case SCENE_TYPE_TIMING:
                    sceneNo = (String) msg.obj;
                    handleSceneControl(sceneNo);
                    break;
                // Scheduled by loadSceneItems for the moment the nearest timing of the day fires,
                // so switch and timing state are reloaded at that time.
                case MSG_REFRESH_TIMING:
                    AppLogger.timing().debug("Refresh timing");
                    refreshScenes2();
                    break;
            }
        }
    };

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            AppLogger.timing().debug("Start to get scene and refresh list.");
            ArrayList<SceneItemInfo> dataSourceList = loadSceneItems();
            // A null or empty result takes the empty-state path, so a user with no scenes, or no
            // user name, sees the empty layout.
            if (dataSourceList != null && dataSourceList.size() > 0) {
                Message msg = messageHandler.obtainMessage(MSG_REFRESH_LIST);
                msg.obj = dataSourceList;
                messageHandler.sendMessage(msg);
            } else {
                messageHandler.sendEmptyMessage(MSG_CLEAR_LIST);
            }
        }
    };
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // Both menu items share these sizes, margins and colours, and differ only in id, text
            // and background.
            int size = getResources().getDimensionPixelSize(R.dimen.account_icon_wh);
            // 各种文字和图标属性设置。
            int textSize = getResources().getDimensionPixelSize(R.dimen.text_small);
            int textColor = ContextCompat.getColor(context, R.color.white);
            int topMargin = getResources().getDimensionPixelOffset(R.dimen.margin_x2);
            int bottonMargin = getResources().getDimensionPixelSize(R.dimen.margin_x2);
            SwipeMenuItem editItem = new SwipeMenuItem(context)
                    .setId(R.id.recycler_swipe_menu_edit)
                    .setText(getString(R.string.device_set_self_remote_edit))
                    .setTextSize(textSize)
                    .setTextColor(textColor)
                    .setBackground(R.drawable.bg_swipe_menu_edit)
                    .setMargins(topMargin, bottonMargin, 0, bottonMargin)
                    .setWidth(size)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Both items carry their id, and menuItemClickListener tells them apart by their
            // order in the menu (edit first, timing second).
            rightMenu.addMenuItem(editItem);// 在Item右侧添加一个菜单。

            SwipeMenuItem timeItem = new SwipeMenuItem(context)
                    .setId(R.id.recycler_swipe_menu_time)
                    .setText(getString(R.string.device_timing))
                    .setTextSize(textSize)
                    .setTextColor(textColor)
                    .setBackground(R.drawable.bg_swipe_menu_timing)
                    .setMargins(topMargin, bottonMargin, 0, bottonMargin)
                    .setWidth(size)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            rightMenu.addMenuItem(timeItem);// 在Item右侧添加一个菜单。
        }
    };

    private SwipeMenuItemClickListener menuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int position = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            // Indexes sceneItems directly with the adapter position. This relies on the rows being
            // in the same order as sceneItems, which onOrderChanged keeps after drags.
            SceneItemInfo sceneItemInfo = sceneItems.get(adapterPosition);
            if (sceneItemInfo != null) {
                Scene scene = sceneItemInfo.scene;
                // Menu positions follow the order in swipeMenuCreator: 0 is edit and 1 is timing.
                if ( position == 0) {
                    //编辑
                    openSceneEditor(scene);
                } else if ( position == 1) {
                    //定时
                    openTimingList(scene);
                }
            }
        }
    };

    /**
     * RecyclerView的Item的Click。
     */
    private SwipeItemClickListener itemClickListener = new SwipeItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
            // Taps do nothing while isTimingMode is true, and without a network connection only a
            // toast is shown.
            if (adapter != null && !isTimingMode()) {
                if (!NetworkUtil.isConnected(appContext)) {
                    ToastUtil.show(R.string.net_not_connect);
                    return;
                }

                SceneItemInfo sceneItemInfo = sceneItems.get(position);
                if (sceneItemInfo != null) {
                    ControlManager.getInstance().setControlType(SCENE_TYPE_CONTROL);
                    // Control goes through messageHandler rather than a direct call, so
                    // handleSceneControl runs as its own message after the click returns.
                    Message message = messageHandler.obtainMessage(SCENE_TYPE_TIMING);
                    // With no scene, obj stays null, and handleSceneControl returns early on the
                    // empty sceneNo.
                    if (sceneItemInfo.scene != null)
                        message.obj = sceneItemInfo.scene.getSceneNo();
                    messageHandler.sendMessage(message);
                }
            }
        }
    };

    /**
     * Item的拖拽/移动。
     */
    private OnItemMoveListener itemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(final RecyclerView.ViewHolder srcHolder, final RecyclerView.ViewHolder targetHolder) {
            // 不同的ViewType不能拖拽换位置。
            if (srcHolder.getItemViewType() != targetHolder.getItemViewType())
                return false;

            // Converts adapter positions to data indices by removing header rows. With one header,
            // adapter positions 3 and 5 become 2 and 4.
            int fromPosition = srcHolder.getAdapterPosition() - recyclerView.getHeaderItemCount();
            int toPosition = targetHolder.getAdapterPosition() - recyclerView.getHeaderItemCount();

            if (adapter != null)
                adapter.moveItem(fromPosition, toPosition);

            // Posted on every accepted move step, not once per drag, so widgets follow the new
            // order.
            EventBus.getDefault().post(new WidgetUpdateEvent(0));
            // Returning true tells the list that the move was accepted and the rows should swap on
            // screen.
            return true;
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
        }
    };

    /**
     * Item的拖拽/移动监听。
     */
    private OnItemStateChangedListener itemStateListener = new OnItemStateChangedListener() {
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            AppLogger.scene().debug("actionState:" + actionState);
            // Swiping is switched off for the length of a drag and switched back on for every
            // other state, including idle after the drop.
            if (actionState == OnItemStateChangedListener.ACTION_STATE_DRAG) {
                recyclerView.setSwipeEnable(false);  // 拖拽的时候禁用滑动功能。

                // 振动一下。
                Vibrator vibrator = (Vibrator) getActivity().getSystemService(Service.VIBRATOR_SERVICE);
                vibrator.vibrate(70);
            } else {
                recyclerView.setSwipeEnable(true);
            }
        }
    };

    /**
     * Builds one SceneItemInfo per non-null scene and schedules MSG_REFRESH_TIMING for the soonest
     * timing still ahead today. For example, at 08:00:00 nowSecond is 28800 and minSecond starts
     * at 57600, the seconds left until midnight. A scene whose nearest timing is 08:30:00 (30600)
     * gives a differ of 1800, so the reload fires after 1800000 ms. With no timing ahead, the
     * reload falls at midnight.
     */
    private ArrayList<SceneItemInfo> loadSceneItems() {
        familyId = FamilyManager.getCurrentFamilyId();
        String userName = SessionUtil.getUserName(appContext);
        AppLogger.page().debug("run()-userName:" + userName + ",familyId:" + familyId);
        ArrayList<SceneItemInfo> dataSourceList = new ArrayList<SceneItemInfo>();

        // With no user name the list stays empty and sceneNames is not touched.
        if (!(StringUtil2.isEmpty(userName))) {
            boolean isContainDefaultScene = HomeDeviceUtil.isContainDefaultScene(sceneDataManager, familyId);
            AppLogger.scene().info("isContainDefaultScene:" + isContainDefaultScene);
            List<Scene> scenes = sceneManager.selectScenes(familyId, isContainDefaultScene, AppSettingUtil.getSortMode());
            // Sorted again with the same mode after selection, so rows follow the user's chosen
            // sort order.
            scenes = sceneManager.sortScenes(scenes, AppSettingUtil.getSortMode());

            // Rebuilt from scratch on each load, so names of deleted scenes do not linger in the
            // list passed to onAddScene.
            sceneNames.clear();

            if (!scenes.isEmpty()) {
                Calendar calendar = Calendar.getInstance();
                // Seconds since local midnight; for example, 13:05:10 gives 13*3600 + 5*60 + 10 =
                // 47110.
                int nowSecond = calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND);
                // Starts at the seconds left until midnight, so the next reload is never later
                // than the day's end.
                int minSecond = 3600 * 24 - nowSecond;
                for (Scene scene : scenes) {
                    if (scene != null) {
                        SceneItemInfo sceneItemInfo = new SceneItemInfo();
                        sceneItemInfo.scene = scene;
                        List<Timing> timings = timingManager.selectSceneTimings(familyId, scene.getSceneNo());

                        if (timings != null && timings.size() > 0) {
                            for (int i = 0; i < timings.size(); i++) {
                                Timing timing = timings.get(i);
                                // switchOn becomes true as soon as any one timing has isPause
                                // equal to 1, and the loop stops at that first match.
                                if (timing != null && timing.getIsPause() == 1) {
                                    sceneItemInfo.switchOn = true;
                                    break;
                                }
                            }
                            sceneItemInfo.timingList = timings;

                            // Picks the nearest timing among those getEnableTimings returns; its
                            // second of day decides both the row's todayRecentTiming and the
                            // reload delay.
                            Timing recentTiming = TimingUtil.getRecentTiming(sceneItemInfo.getEnableTimings());

                            int second = TimingUtil.getSecondOfDay(recentTiming);
                            // Timings at or before the current second are skipped, so
                            // todayRecentTiming stays unset for a scene whose timings have all
                            // passed today.
                            if (second > nowSecond) {
                                sceneItemInfo.todayRecentTiming = recentTiming;
                                int differ = second - nowSecond;

                                if (differ < minSecond) {
                                    minSecond = differ;
                                }
                            }

                            AppLogger.timing().debug("minSecond:" + minSecond);
                        }

                        dataSourceList.add(sceneItemInfo);
                        sceneNames.add(scene.getSceneName());
                    }
                }
                // removeMessages runs first, so only one timing reload is ever pending and each
                // load replaces the previous schedule.
                if (minSecond > 0) {
                    messageHandler.removeMessages(MSG_REFRESH_TIMING);
                    // Converted to milliseconds; at most 86400 * 1000 = 86400000, which fits in an
                    // int.
                    messageHandler.sendEmptyMessageDelayed(MSG_REFRESH_TIMING, minSecond * 1000);
                }
            }
        }
        return dataSourceList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.page().debug("onCreateView()");
        // The view is inflated and set up once and then reused; on later calls only the base views
        // are bound again, and no reload starts from here.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.intelligent_scene_activity_recycle, container, false);
            bindBaseViews(rootView);
            sceneManager = new SceneDao();
            sceneDataManager = DeviceManager.getInstance();
            timingManager = new TimingDao();
            // Read before initViews, because setupRecycler passes this flag on to the adapter.
            isFamilyAdmin = FamilyManager2.isAdmin();
            initViews(rootView);
            initSceneControl();
            // The DAOs above must exist before this reload, since refreshRunnable calls
            // loadSceneItems, which uses them.
            refreshScenes2();
        }else{
            AppLogger.timing().warn("Don't refresh again.");
            bindBaseViews(rootView);
        }
        return rootView;
    }

    public void startSceneTimer(final String sceneNo) {
        // Counts down timeoutSeconds * 1000 ms with 1 s ticks; only onFinish acts.
        CountDownTimer timer = new CountDownTimer(timeoutSeconds * 1000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                // If onControlResult has already removed this scene's entry, the expiry does
                // nothing, so a late timer cannot mark a finished scene as failed.
                if (timerMap != null && timerMap.containsKey(sceneNo)) {
                    AppLogger.control().info("SceneControl Timer TimeOut:" + sceneNo);
                    ToastUtil.show(R.string.FAIL);
                    // Stops SceneControlManager only; the other CountDownTimers in timerMap keep
                    // running.
                    cancelSceneTimers();
                    if (adapter != null)
                        adapter.setProgressState(sceneNo, 2);
                }
            }
        };
        // Keyed by sceneNo, so a second start for the same scene puts the new timer in place of
        // the old entry.
        timerMap.put(sceneNo, timer);
        timer.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatusBarUtil.applyStatusBar(getActivity());

        if (recyclerView != null)
            recyclerView.smoothCloseMenu(0);

        // Re-read on every resume so the add button, empty tips and adapter follow any change of
        // role.
        isFamilyAdmin = FamilyManager2.isAdmin();

        if (adapter != null)
            adapter.setAdmin(isFamilyAdmin);

        refreshScenes2();
        updateEmptyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshScenes2();
            updateEmptyView();
        }
    }

    /**
     * emptyTip1 stays null until showEmptyView inflates the stub, so this does nothing before the
     * empty layout first appears.
     */
    public void updateEmptyView() {
        if (emptyTip1 == null)
            return;

        // Non-admins see only the third tip; admins see the first two tips instead.
        if (!isFamilyAdmin) {
            emptyTip1.setVisibility(View.GONE);
            emptyTip2.setVisibility(View.GONE);
            emptyTip3.setVisibility(View.VISIBLE);
        } else {
            emptyTip1.setVisibility(View.VISIBLE);
            emptyTip2.setVisibility(View.VISIBLE);
            emptyTip3.setVisibility(View.GONE);
        }
    }

    private void refreshScenes2() {
        if (isRefreshing) {
            AppLogger.page().debug("正在刷新情景,不必重复刷新");
            return;
        }
        isRefreshing = true;
        AppLogger.page().debug("refreshScenes()");
        // Posted rather than run directly, so the load happens after the current message and its
        // result arrives as a later message.
        messageHandler.post(refreshRunnable);
    }

    /**
     * Only runs while the fragment is attached, since it casts getActivity() to MainActivity. The
     * bar's top offset is the top inset plus the title bar height plus 8 dp.
     */
    private void updateDefaultBarPosition() {
        if(isAdded()){
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity.isSceneTabSelected()
                    && DefaultBarManager.getInstance().canShow(getActivity())
                    && mainActivity.isSceneTabSelected()) {
                int top = SystemInfoUtil.getTopInset(getActivity()) + titleBarLayout.getHeight() +
                        SystemInfoUtil.dipToPx(appContext, 8f);
                DefaultBarManager.getInstance().show(getActivity(), defaultBarLayout, top);
            }
        }
    }

    public boolean isTimingMode() {
        return isTimingMode;
    }

    private void initViews(View rootView) {
        emptyLayoutStub = (ViewStub) rootView.findViewById(R.id.vs_empty_layout);
        recyclerView =  rootView.findViewById(R.id.recycler_view);
        // The list's size does not depend on its content, which lets RecyclerView skip relayout of
        // the list itself on item changes.
        recyclerView.setHasFixedSize(true);
        defaultBarLayout = rootView.findViewById(R.id.ll_defaultBar);
        titleBarLayout = rootView.findViewById(R.id.titlebar_layout);

        // With an immersive status bar, the default bar gets top padding of the status bar height
        // so its content is not hidden under it.
        if (StatusBarUtil.isImmersive()) {
            int statusBarHeight = SystemInfoUtil.getStatusBarHeight(getActivity());
            defaultBarLayout.setPadding(0, statusBarHeight, 0, 0);
        }
        addImage = rootView.findViewById(R.id.add_iv);
        // Clicks on the add button reach this fragment's onClick, which calls onAddScene.
        addImage.setOnClickListener(this);
        titleText = rootView.findViewById(R.id.title_tv);

        // setupRecycler runs before any data is loaded, so on first creation the adapter starts
        // with the empty sceneItems list.
        setupRecycler();
        loadNavTitle();
    }

    /**
     * Looks for the navigation tab whose view id is "id|scene_default" and uses its name in the
     * system language as the page title. The loop does not stop at a match, so the last matching
     * tab with a non-empty name wins; otherwise the layout's title stays.
     */
    private void loadNavTitle() {
        AppNaviTabDao appNaviTabDao = new AppNaviTabDao();
        List<AppNaviTab> appNaviTabList = appNaviTabDao.selectNaviTabs(AppConfig.NAVI_TAB_LIST_KEY, AppSignatureUtil.getAppSource(context));
        if (!CollectionUtil.isEmpty(appNaviTabList)) {
            AppNaviTabLanguageDao appNaviTabLanguageDao = new AppNaviTabLanguageDao();
            for (int i = 0; i < appNaviTabList.size(); i++) {
                AppNaviTab appNaviTab = appNaviTabList.get(i);
                if (appNaviTab.getViewId().equals("id|scene_default")) {
                    AppNaviTabLanguage appNaviTabLanguage = appNaviTabLanguageDao
                            .selectNaviTabLanguage(appNaviTab.getNaviTabId(), SystemInfoUtil.getLanguage(context));
                    if (appNaviTabLanguage != null) {
                        String name = appNaviTabLanguage.getNaviName();
                        if (!StringUtil2.isEmpty(name)) {
                            titleText.setText(name);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the manager only once; startSceneControl also calls this, so control works even if
     * the manager was not created in onCreateView.
     */
    private void initSceneControl() {
        if(sceneControlManager!=null)
            return;

        sceneControlManager = new SceneControlManager(context);
        // No delay before controlling, and no progress shown by the manager itself, because rows
        // show their own progress through adapter.showProgress.
        sceneControlManager.setDelayMillis(0L);
        sceneControlManager.setShowProgress(false);

        sceneControlManager.setControlCallback(new SceneControlManager.ControlCallback() {
            @Override
            public void onControlStart(final String sceneNo) {

            }

            @Override
            public void onControlResult(final boolean success, final String sceneNo, final int cmd) {
                // Cancels and removes the timeout first, so its onFinish cannot also report this
                // scene as failed.
                if (timerMap != null && timerMap.containsKey(sceneNo)) {
                    CountDownTimer timer = timerMap.get(sceneNo);
                    if (timer != null) {
                        timer.cancel();
                        timerMap.remove(sceneNo);
                    }
                }

                AppLogger.control().info("SceneControl Timer Resule:" + sceneNo);
                // The row keeps its progress for 1500 ms before showing success (1) or failure
                // (2), and on failure the error code is shown in a toast.
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null)
                            adapter.setProgressState(sceneNo, success ? 1 : 2);
                        if (!success)
                            ToastUtil.showErrorCode(cmd);
                    }
                },1500);
            }
        });
    }

    /**
     * Each of these lifecycle hooks goes through refreshScenes2, so a reload already in progress
     * is not started twice.
     */
    @Override
    public void onRefreshVisible() {
        super.onRefreshVisible();
        refreshScenes2();
    }

    @Override
    public void onResumeRefresh() {
        super.onResumeRefresh();
        refreshScenes2();
        updateEmptyView();
    }

    @Override
    public void onLazyLoad() {

    }

    /**
     * Finds the row for sceneNo and controls its scene, unless that row is still in progress.
     */
    private void handleSceneControl(String sceneNo) {
        AppLogger.scene().debug("handle control scene, the sceneNo is:" + sceneNo);
        if (TextUtils.isEmpty(sceneNo) || CollectionUtil.isEmpty(sceneItems)) {
            AppLogger.scene().error("the datasource is null or the sceneNo is null");
            return;
        }

        for (int i = 0; i < sceneItems.size(); i++) {
            SceneItemInfo sceneItemInfo = sceneItems.get(i);
            Scene scene = sceneItemInfo.scene;
            if (scene != null && sceneNo.equals(scene.getSceneNo())) {
                // progressAlreadyShow means progress is shown and already finished (state 1 or 2).
                // Only progress shown with any other state, one still running, blocks a new
                // control; for example, showProgress true with state 2 lets the scene run again.
                boolean progressAlreadyShow = false;
                sceneItemInfo.isScaling = false;
                progressAlreadyShow = sceneItemInfo.showProgress
                        && ((sceneItemInfo.progressState == 2) ||
                        sceneItemInfo.progressState == 1);

                if (sceneItemInfo.showProgress && !progressAlreadyShow) {
                    AppLogger.scene().warn("the scene is already show progress now");
                    return;
                } else {
                    startSceneControl(scene);
                }

                // Progress is shown only after control has started; the break stops at the first
                // row with this sceneNo.
                if (adapter != null)
                    adapter.showProgress(scene.getSceneNo());
                break;
            }
        }
    }

    /**
     * The timeout starts before control, so a control that never gets a result is reported as
     * failed after timeoutSeconds.
     */
    public void startSceneControl(Scene scene) {
        AppLogger.timing().debug(scene);
        AppLogger.control().info("SceneControl Timer Start:" + scene.getSceneNo());
        startSceneTimer(scene.getSceneNo());
        initSceneControl();
        sceneControlManager.control(controlTarget, scene);
    }

    /**
     * Stops only SceneControlManager; the CountDownTimers in timerMap are cancelled separately in
     * onDestroy.
     */
    private void cancelSceneTimers() {
        if (sceneControlManager != null)
            sceneControlManager.stop();
    }

    public void openTimingList(Scene scene) {
        Intent intent = new Intent(getActivity(), DeviceTimingListActivity.class);
        intent.putExtra("scene", scene);
        startActivity(intent);
    }

    /**
     * Returns quietly for a null scene or a scene without a number.
     */
    public void openSceneEditor(Scene scene) {
        if (scene == null || scene.getSceneNo() == null) {
            return;
        }

        // Checks admin rights at call time through FamilyManager2 rather than the cached
        // isFamilyAdmin, so a non-admin gets a toast instead of the editor.
        if (!FamilyManager2.isAdmin()) {
            ToastUtil.show(R.string.scene_linkage_can_not_edit);
            return;
        }
        Intent intent = new Intent(getActivity(), IntelligentSceneManagerActivity.class);
        intent.putExtra("scene", scene);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_iv:
                onAddScene();
                break;

            case R.id.drag_grid_item_edit_image:
                Scene scene = (Scene) v.getTag(R.id.tag_scene);
                openSceneEditor(scene);
                break;

            case R.id.drag_grid_item_clock_image:
                // The clock icon opens the timing list only in timing mode; otherwise the click is
                // ignored.
                if (isTimingMode) {
                    Scene scene2 = (Scene) v.getTag(R.id.tag_scene);
                    openTimingList(scene2);
                    return;
                }
                break;

            case R.id.right_tv:
            // Both right-hand title controls leave edit mode.
            case R.id.right_iv:
                resetEditState();
                break;

            case R.id.ll_presupposition_scene_morning:
            case R.id.ll_presupposition_scene_sleep:
            case R.id.ll_presupposition_scene_play:
                // Each preset card is tracked first and then opened.
                trackPresuppositionClick(v.getId());
                openPresupposition(v.getId());
                break;
        }
    }

    /**
     * Maps a preset card to its tracking label; any other view id gets "none".
     */
    private String getPresuppositionTypeStr(int viewId) {
        switch (viewId) {
            case R.id.ll_presupposition_scene_morning:
                return getString(R.string.MTAClick_Property_Scene_info_Getup);
            case R.id.ll_presupposition_scene_sleep:
                return getString(R.string.MTAClick_Property_Scene_info_Night);
            case R.id.ll_presupposition_scene_play:
                return getString(R.string.MTAClick_Property_Scene_info_Party);
            default:
                return "none";
        }
    }

    private void trackPresuppositionClick(int viewId) {
        MtaUtil.trackEvent(getString(R.string.MTAClick_Scene_info_ID),
                getString(R.string.MTAClick_Property_Scene_info_Browse), getPresuppositionTypeStr(viewId));
    }

    /**
     * Overwrites the view id with preset type 1 (morning), 2 (sleep) or 3 (play) before passing it
     * on; any other id is passed through unchanged as the type.
     */
    private void openPresupposition(int presupposition) {
        Intent intent = null;
        switch (presupposition) {
            case R.id.ll_presupposition_scene_morning:
                presupposition = 1;
                break;
            case R.id.ll_presupposition_scene_sleep:
                presupposition = 2;
                break;
            case R.id.ll_presupposition_scene_play:
                presupposition = 3;
                break;
        }

        intent = new Intent(appContext, ScenePresuppositionActivity.class);
        intent.putExtra("SCENE_PRESUPPOSITION_TYPE_KEY", presupposition);
        startActivity(intent);
    }

    public void onAddScene() {
        if (LoginManager.getInstance(context).isLoggedIn()) {
            Intent intent = new Intent(getActivity(), IntelligentSceneManagerActivity.class);
            intent.putExtra("scene_type", 1);
            // The cast holds because sceneNames is always created as an ArrayList; it passes the
            // current names to the add screen.
            intent.putStringArrayListExtra("scene_linkage_name", (ArrayList<String>) sceneNames);
            startActivity(intent);
        } else {
            // When not logged in, no scene screen opens and a login tip is shown instead.
            showLoginTip();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops only the pending timing reload while stopped; the next reload, such as the one in
        // onResume, schedules it again.
        if (messageHandler != null)
            messageHandler.removeMessages(MSG_REFRESH_TIMING);
    }

    @Override
    public void onDestroy() {
        // Stops the control manager, then cancels every timeout, so no onFinish fires on a
        // destroyed fragment.
        cancelSceneTimers();
        for (CountDownTimer timer : timerMap.values()) {
            if (timer != null)
                timer.cancel();
        }
        timerMap.clear();
        if (messageHandler != null)
            messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void setEditMode(boolean isEdit) {
    }

    public void resetEditState() {
        // 重置编辑模式
        editing = false;
        setEditMode(false);
        if (recyclerView != null)
            recyclerView.smoothCloseMenu();
    }

    /**
     * Must run after initViews, since addImage is bound there.
     */
    public void updateAddButton() {
        if (!isFamilyAdmin) {
            addImage.setVisibility(View.GONE);
        } else {
            addImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes swipe menus and leaves edit mode when the view is torn down; rootView is kept for
        // the next onCreateView.
        resetEditState();
    }

    /**
     * Scene numbers taken from a previous adapter in setupRecycler; null when there was none.
     */
    private List<String> scenes;

    /**
     * If an adapter already exists, its data and scene numbers are carried over to the new one; on
     * first creation both start empty or null.
     */
    private void setupRecycler() {
        if (adapter != null) {
            sceneItems = adapter.getData();
            scenes = adapter.getSceneNoList();

        }
        adapter = new SceneLinkageAdapter(sceneItems,scenes, this,true);
        adapter.setHandler(messageHandler);
        adapter.setAdmin(isFamilyAdmin);

        // Keeps sceneItems in the adapter's new order after a drag, so click listeners that index
        // sceneItems hit the row the user sees.
        if (adapter != null) {
            adapter.setOrderChangedListener(new SceneLinkageAdapter.OrderChangedListener(){
                @Override
                public void onOrderChanged(List<SceneItemInfo> sceneItems) {
                    AppLogger.scene().debug("排序了哟");
                    SmartSceneFragment.this.sceneItems = sceneItems;
                }
            });
        }

        WrapContentLinearLayoutManager layoutManager=new WrapContentLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);// 布局管理器。

        // Long press starts a drag, which itemStateListener handles by turning off swiping and
        // vibrating.
        recyclerView.setLongPressDragEnabled(true); // 开启长按拖拽。

        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMoveListener(itemMoveListener);
        recyclerView.setOnItemStateChangedListener(itemStateListener);
        recyclerView.setSwipeItemClickListener(itemClickListener);

        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        recyclerView.setSwipeEnable(true);

        recyclerView.setAdapter(adapter);
        // Chooses list or empty layout at setup; MSG_REFRESH_LIST and MSG_CLEAR_LIST switch it
        // later.
        if (CollectionUtil.isEmpty(sceneItems)) {
            recyclerView.setVisibility(View.GONE);
            showEmptyView(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            showEmptyView(View.GONE);
        }
    }

    private void showEmptyView(int visibility) {
        if (visibility == View.VISIBLE) {
            // Setting VISIBLE inflates the stub; afterwards the stub reports VISIBLE, so this
            // block and initEmptyViews run only once.
            if (emptyLayoutStub != null && emptyLayoutStub.getVisibility() == View.GONE) {
                emptyLayoutStub.setVisibility(View.VISIBLE);
                initEmptyViews();
            }
        }

        // A GONE request before the stub was ever inflated does nothing, because emptyLayout is
        // still null.
        if (emptyLayout != null) {
            emptyLayout.setVisibility(visibility);
            // Shows either the preset scene cards or the plain empty layout, never both, then
            // updates the tips for the user's role.
            if(SystemInfoUtil.shouldShowPresupposition()){
                normalEmptyLayout.setVisibility(View.GONE);
                presuppositionScroll.setVisibility(View.VISIBLE);
            }else {
                normalEmptyLayout.setVisibility(View.VISIBLE);
                presuppositionScroll.setVisibility(View.GONE);
            }
            updateEmptyView();
        }
    }

    /**
     * Only valid after the stub is inflated, since these views come from the stub's layout.
     */
    private void initEmptyViews(){
        emptyLayout = rootView.findViewById(R.id.show_scene_empty_layout);
        normalEmptyLayout = rootView.findViewById(R.id.layout_scene_empty_normal);
        presuppositionScroll = rootView.findViewById(R.id.layout_scene_presupposition);
        emptyTip1 = rootView.findViewById(R.id.empty_scene_tip_01);
        emptyTip2 = rootView.findViewById(R.id.empty_scene_tip_02);
        emptyTip3 = rootView.findViewById(R.id.empty_scene_tip_03);
        // The three preset cards are routed to onClick, which tracks the click and opens
        // ScenePresuppositionActivity.
        rootView.findViewById(R.id.ll_presupposition_scene_morning).setOnClickListener(this);
        rootView.findViewById(R.id.ll_presupposition_scene_sleep).setOnClickListener(this);
        rootView.findViewById(R.id.ll_presupposition_scene_play).setOnClickListener(this);
    }
}
