/*
 * Runs the home screen: a ViewPager with one HomePagerFragment per room, and a title bar that
 * shows the selected room's name, the family icon, and buttons for messages and for adding
 * devices. Room and family data come from a RoomManager that loadRoomViews creates on first use.
 * The overridden callbacks onRoomsChanged, refreshFamilies, onDefaultRoomStateChanged and
 * switchRoom rebuild the pages and the title from that manager. EventBus ViewEvents name the
 * changed database tables; they are handled at once while the fragment is resumed, otherwise
 * queued in pendingTableNames until the next onResume. Switching family logs in again with the
 * saved account and finishes in onLoginResult. Horizontal page scrolling moves the page
 * backgrounds, and vertical list scrolling inside a page sets the title bar's opacity.
 */
package com.zenlavex.homemate.device.home;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.google.zxing.client.android.CaptureActivity;
import com.zenlavex.homemate.api.listener.DataChangeListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.AppNaviTab;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.adapter.RoomPagerAdapter;
import com.zenlavex.homemate.common.core.TaskExecutor;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.AppNaviTabDao;
import com.zenlavex.homemate.dao.DataManager;
import com.zenlavex.homemate.dao.FamilyManager;
import com.zenlavex.homemate.dao.RecordRedPointChecker;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.data.ErrorCodeUtil;
import com.zenlavex.homemate.device.manage.add.DeviceAddListActivity;
import com.zenlavex.homemate.device.stats.DeviceAddTracker;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.message.CommonMessageActivity;
import com.zenlavex.homemate.model.control.ControlCallback;
import com.zenlavex.homemate.model.DeviceEventManager;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.model.login.LoginCallback;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.roomfloor.manager.RoomFloorManager;
import com.zenlavex.homemate.roomfloor.room.AddOrModifyRoomActivity;
import com.zenlavex.homemate.roomfloor.select.SelectRoomActivity;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;
import com.zenlavex.homemate.roomfloor.util.RoomNameUtil;
import com.zenlavex.homemate.roomfloor.widget.dialog.ActionSelectDialog;
import com.zenlavex.homemate.roomfloor.widget.dialog.OnItemSelectListener;
import com.zenlavex.homemate.security.SecurityManager;
import com.zenlavex.homemate.storage.RoomCacheUtil;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.util.AppSignatureUtil;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CloudSyncUtils;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.RoomChangeUtil;
import com.zenlavex.homemate.util.StatusBarUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.SystemInfoUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.DriftCameraView;
import com.zenlavex.homemate.view.custom.InfoPushTopView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 首页-设备列表
 */
public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
        View.OnLongClickListener, DataChangeListener,
        HomePagerFragment.RoomDeviceListener, HomePagerFragment.EmptyStateListener,
        HomePagerFragment.RoomScrollListener, HomeFamilyLoader.OnSwitchFamilyListener, LoginCallback {

    /**
     * Passed as the change type of the HomeViewRefreshEvent that checkDefaultRoomChanged posts;
     * onEventMainThread handles type 1 with a full loadRoomViews.
     */
    private static final int DEFAULT_ROOM_POSITION = 1;
    /**
     * 添加,编辑房间后的请求码
     */
    private static final int REQUEST_MODIFY_ROOM = 2;
    private static final int DEFAULT_RESULT_CODE_ONE = 1;
    /**
     * 切换房间
     */
    private static final int REQUEST_SELECT_ROOM = 1;
    /**
     * Fraction of the title background's full alpha (255) above which the title counts as dark.
     * For example, an alpha of 140 gives 140/255 ≈ 0.55, which switches to dark icons and a light
     * status bar.
     */
    private static final float HALF_ALPHA_THRESHOLD = 0.5f;
    /**
     * Milliseconds the family-switch banner stays fully shown after its slide-in animation ends,
     * before it is hidden with the slide-out animation.
     */
    private static final int ANIMATION_DELAY_MS = 500;
    /**
     * Logged at each place that starts a room refresh, so these paths can be found together in the
     * logs.
     */
    public static final String REFRESH_TAG = "HomeRefresh";
    /**
     * Shared data access used here only to count unread messages per user and family.
     */
    private DataManager dataManager = DataManager.getInstance();
    /**
     * Device UI
     **/
    private View rootView;
    /**
     * 当前Fragment是否重新实例化了视图.
     */
    private boolean isInit = false;
    /**
     * 标题栏右侧，消息展示处.小红点由此图片控制其显示
     */
    private InfoPushTopView messageView;
    /**
     * 设备列表
     */
    private ViewPager devicesPager;
    /**
     * Built again as a whole in refreshRooms, with one page per room and in the same order as
     * roomManager.getRooms(). Several methods index this list by pager position and cast each
     * entry to HomePagerFragment, so the two lists must stay the same length. It is null after
     * onDestroy.
     */
    private List<Fragment> pagerFragments;
    /**
     * Created on the first refresh that has rooms. Later refreshes only pass it the new page list
     * through setFragments, so the pager keeps a single adapter.
     */
    private RoomPagerAdapter pagerAdapter;
    /**
     * 顶部添加设备按钮
     */
    private ImageView addDeviceView;
    /**
     * 空白页中间的扫码添加设备布局容器
     */
    private View scanQrLayout;
    /**
     * 空白页中间的扫码添加设备文本
     */
    private TextView scanQrText;
    /**
     * 切换家庭的LoadingBar
     */
    private ProgressController progressController;
    /**
     * 房间标题
     */
    private TextView roomNameText;
    /**
     * 向下的箭头，点击可切换房间
     */
    private ImageView roomArrow;
    /**
     * Turns the room arrow up when the room selector opens from onClick.
     */
    private Animation rotateUpAnim;
    /**
     * Turns the room arrow back down in onActivityResult, whatever result the selector returned.
     */
    private Animation rotateBackAnim;

    /**
     * 用于判断当前fragment是否为第一次展示到前台
     */
    private boolean isFirstResume = true;
    /**
     * A single control callback shared by every page through setDataSource. When a control result
     * arrives it hides the progress bar, drops the device from controllingDeviceIds, and shows an
     * error toast for any non-zero code.
     */
    private ControlCallback deviceControlListener;
    /**
     * Passed by reference to every page together with the control callback. The callback removes a
     * device id from it when that device's control result arrives.
     */
    private Set<String> controllingDeviceIds;
    /**
     * Pixel width of the white down-arrow bitmap, decoded once in onCreateView. setRoomName
     * reserves this width, plus a margin, next to the room name.
     */
    private int arrowWidth;
    /**
     * 加载图标的宽度
     */
    private int navLoadWidth;
    /**
     * Gets this fragment as a one-shot callback in switchFamily. onLoginResult and onDestroy
     * remove that callback.
     */
    private LoginManager loginManager;
    /**
     * Built once from the saved session account and password. switchFamily changes only familyId
     * on it before each login.
     */
    private LoginParam loginParam;
    /**
     * 切换家庭的popupWindow
     */
    private FamilyPopup familyPopup;
    /**
     * 房间菜单
     */
    private ActionSelectDialog roomMenuDialog;
    /**
     * 当前是否显示默认房间
     */
    private boolean isShowDefaultRoom;
    /**
     * title中的text是否为黑色
     */
    private boolean isTitleDark = false;
    /**
     * When true, the next onPageSelected is ignored once and the flag is cleared.
     * onActivityCreated sets it when a reused view's pager has no pages yet, so the pages restored
     * by loadRooms cannot overwrite the saved room selection. switchRoom also clears it.
     */
    private boolean isIgnoreRoomPositionChanged = false;
    /**
     * Table names from ViewEvents that arrived while the fragment was not resumed. onResume
     * replays them and then clears the list.
     */
    private List<String> pendingTableNames = new ArrayList<>();
    /**
     * title view
     */
    private View titleView;
    /**
     * Title area that opens the room selector, but only while roomManager.isArrowEnabled() is
     * true.
     */
    private View selectRoomLayout;
    /**
     * Created on first use in loadRoomViews and set to null in onDestroy. Many methods read it
     * without a null check, so they expect loadRoomViews to have run first.
     */
    private RoomManager roomManager;
    /**
     * 默认显示的房间背景图片
     */
    private ImageView defaultBackground;
    /**
     * Banner that slides in after a successful family switch and hides itself after
     * ANIMATION_DELAY_MS. onStop also hides it.
     */
    private View familyTips;
    private TextView familyTipsText;
    private ImageView familyTipsIcon;
    /**
     * Tapping it opens the family popup, through showFamilyPopup.
     */
    private ImageView familyIcon;
    /**
     * Hidden by refreshFamilies when exactly one family exists, and shown otherwise.
     */
    private RelativeLayout familyImgLayout;
    private LinearLayout titleRightLayout;
    /**
     * setRoomName sets its width to a share of the screen width and centres it.
     */
    private LinearLayout titleCenterLayout;
    /**
     * Made visible by refreshFamilyMessage when any family other than the current one has
     * something unread. showFamilyPopup also tells the popup whether it is showing.
     */
    private ImageView familyMessageIcon;

    /**
     * Registers with EventBus and with DeviceEventManager once per fragment instance; onDestroy
     * undoes both. An exception from EventBus registration is logged instead of being thrown, so
     * the fragment is still created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.getLogger().logStack();
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            AppLogger.getErrorLogger().logException(e);
        }
        DeviceEventManager.getInstance().register(this);
    }

    /**
     * Inflates and wires the view only the first time, then keeps it in rootView. On later calls,
     * such as after the fragment is re-attached, it returns the same view and sets isInit to
     * false. onActivityCreated and refreshRooms use that flag to choose between a full load and
     * reusing what already exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            isInit = true;
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            selectRoomLayout = rootView.findViewById(R.id.selectRoomLayout);
            selectRoomLayout.setOnClickListener(this);
            titleView = rootView.findViewById(R.id.titleView);
            Drawable titleBackground = titleView.getBackground();
            // The title bar starts fully transparent over the room background. onScrollChanged
            // raises its alpha through updateTitleAlpha as the page content scrolls.
            titleBackground.setAlpha(0);
            if (StatusBarUtil.isStatusBarSupported()) {
                // Adds top padding equal to the status bar height so the title sits below the
                // status bar when the app draws behind it.
                int statusBarHeight = SystemInfoUtil.getStatusBarHeight(getActivity());
                titleView.setPadding(0, statusBarHeight, 0, 0);
            }

            defaultBackground = (ImageView) rootView.findViewById(R.id.defaultBackground);
            // Shows the default room background straight away. refreshRooms clears it once real
            // rooms exist, or shows it again when there are none.
            loadRoomBackground();

            familyTips = rootView.findViewById(R.id.familyTips);
            familyTipsText = (TextView) rootView.findViewById(R.id.familyTipsText);
            familyTipsIcon = (ImageView) rootView.findViewById(R.id.familyTipsIcon);
            familyMessageIcon = (ImageView) rootView.findViewById(R.id.familyMessage);

            familyImgLayout = (RelativeLayout) rootView.findViewById(R.id.rl_family_img);
            titleRightLayout = (LinearLayout) rootView.findViewById(R.id.ll_title_right);
            titleCenterLayout = (LinearLayout) rootView.findViewById(R.id.ll_title_center);

            familyIcon = (ImageView) rootView.findViewById(R.id.familyIcon);
            familyIcon.setOnClickListener(this);

            roomNameText = (TextView) rootView.findViewById(R.id.roomTextView);
            roomArrow = (ImageView) rootView.findViewById(R.id.roomArrow);

            if (activity == null) {
                ToastUtil.showToast("context is null");
                activity = getActivity();
            }
            rotateUpAnim = AnimationUtils.loadAnimation(context, R.anim.rotate180_anim);
            rotateBackAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_back_180_anim);
            // The progress bar's id comes from a separate resource class. Its controller is shared
            // with every page and is also used for the family-switch loading state.
            ProgressBar progressBar = (ProgressBar) rootView.findViewById(com.danale.cloud.R.id.progressBar);
            progressController = new ProgressController(progressBar);
            messageView = (InfoPushTopView) rootView.findViewById(R.id.messageImageView);
            addDeviceView = (ImageView) rootView.findViewById(R.id.addDeviceImageView);
            devicesPager = (ViewPager) rootView.findViewById(R.id.devicesViewPager);
            scanQrLayout = rootView.findViewById(R.id.scanQRCodeAddDevice);
            scanQrText = (TextView) rootView.findViewById(R.id.scanQRCodeAddDeviceText);

            devicesPager.addOnPageChangeListener(this);
            scanQrText.setOnClickListener(this);
            messageView.setOnClickListener(this);
            addDeviceView.setOnClickListener(this);
            // Starts empty, not null, so findPagerFragment and the size checks work before the
            // first refresh.
            pagerFragments = new ArrayList<>();
            // Must run before any page is created, because refreshRooms passes the callback and
            // the id set to each new page.
            initControlListener();

            loginManager = LoginManager.getInstance(context);
            String account = SessionUtil.getAccount(context);
            loginParam = LoginParam.getLoginServerParam(account, SessionUtil.getPassword(context, account), "");
            // The bitmaps are decoded only to read their widths. setRoomName subtracts these
            // widths from the space available to the room name.
            arrowWidth = BitmapFactory.decodeResource(getResources(), R.drawable.nav_down_white).getWidth();
            navLoadWidth = BitmapFactory.decodeResource(getResources(), R.drawable.nav_load).getWidth();
        } else {
            isInit = false;
            AppLogger.getLogger().warn("Don't refresh again.");
        }
        // Called for both a new and a reused root view.
        onRootViewCreated(rootView);
        return rootView;
    }

    /**
     * Shows the default room background from its image file when that file exists. Otherwise it
     * falls back to the bitmap from RoomImageUtil and leaves the view unchanged if that bitmap is
     * null. Any exception is printed and swallowed, and nothing happens before onCreateView has
     * found the view.
     */
    public void loadRoomBackground() {
        try {
            if (defaultBackground != null) {
                String roomImagePath = RoomImageUtil.getDefaultRoomImagePath(RoomImageUtil.ImageType.ROOM_BG);
                File imgFile = new File(roomImagePath);
                AppLogger.getLogger().debug("Set default room image." + imgFile);
                if (!imgFile.exists()) {
                    AppLogger.getLogger().warn("没有" + imgFile + "文件");
                    Bitmap bitmap = RoomImageUtil.getDefaultRoomBitmap();
                    if (bitmap != null) {
                        defaultBackground.setImageBitmap(bitmap);
                    }
                } else {
                    ImageLoader.getInstance().displayLocalImage("file://" + roomImagePath, defaultBackground);
                }
            } else {
                AppLogger.getLogger().warn("roomBackground is null.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses one of three cases. A freshly inflated view gets a full room load. A reused view
     * whose pager has no pages shows the saved room name again and reloads the rooms through the
     * existing manager, with the next page selection ignored. A reused view that still has pages
     * is left as it is.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLogger.getLogger().debug(this + ",isInit:" + isInit);
        if (isInit) {
            isIgnoreRoomPositionChanged = false;
            AppLogger.getLogger().debug(REFRESH_TAG);
            loadRoomViews();
        } else if (devicesPager.getChildCount() <= 0) {
            isIgnoreRoomPositionChanged = true;
            showRoomName(roomManager.getSelectedRoomPosition());
            roomManager.loadRooms();
        } else {
            isIgnoreRoomPositionChanged = false;
        }
    }

    /**
     * -----showRoomName-----
     *
     * @param selectRoomPosition 房间的位置
     */
    private void showRoomName(int selectRoomPosition) {
        String roomName;
        synchronized (roomManager) {
            List<Room> rooms = roomManager.getRooms();
            if (rooms == null || selectRoomPosition >= rooms.size() || rooms.get(selectRoomPosition) == null) {
                AppLogger.getLogger().warn("selectRoomPosition:" + selectRoomPosition + ",rooms:" + rooms);
                roomName = "";
            } else {
                Room selectRoom = rooms.get(selectRoomPosition);
                // The displayed name depends on the current family and the room id as well as the
                // stored name, so the same room can show a different label than getRoomName alone.
                roomName = RoomNameUtil.getDisplayName(FamilyManager2.getCurrentFamilyId(), selectRoom.getRoomId(), selectRoom.getRoomName());
                AppLogger.getLogger().info("showRoomName:" + roomName + ",selectRoomPosition:" + selectRoomPosition + "\nrooms:" + rooms);
            }
        }
        setRoomName(roomName);
    }

    @Override
    public void refreshOnShow() {
        super.refreshOnShow();
    }

    /**
     * Makes the status bar transparent again and picks its icon style from the title's current
     * alpha. After the first resume it also applies the table changes queued while the fragment
     * was in the background.
     */
    @Override
    public void onResume() {
        super.onResume();
        StatusBarUtil.setStatusBarColor(getActivity(), getActivity().getResources().getColor(R.color.tran), false);
        if (titleView != null) {
            if (StatusBarUtil.isStatusBarSupported()) {
                // For example, a title alpha of 200 gives 200/255 ≈ 0.78, which is above 0.5, so
                // the status bar is set to light (dark icons) to match the dark title.
                boolean isDark = titleView.getBackground().getAlpha() / 255f > HALF_ALPHA_THRESHOLD;
                StatusBarUtil.setLightStatusBar(getActivity(), isDark);
            }
        }
        if (!isFirstResume) {
            handleTableChanges(pendingTableNames);
            // The extra default-room check is skipped when "device" is queued. In that case
            // handleTableChanges has already checked it, unless "family", "floor" or "room" took
            // priority there.
            if (pendingTableNames == null || !pendingTableNames.contains("device")) {
                checkDefaultRoomChanged();
            }
            // The list is cleared only on resumes after the first one. Tables recorded before the
            // first resume therefore stay queued and are replayed on the second resume.
            pendingTableNames.clear();
        } else {
            AppLogger.getLogger().debug("第一次进入此页面，不检查是否需要根据表来刷新数据");
        }
        isFirstResume = false;
        // A room menu that was open when the screen went to the background is hidden and shown
        // again, so it takes focus again.
        if (roomMenuDialog != null) {
            if (roomMenuDialog.isShowing()) {
                AppLogger.getLogger().debug("Menu dialog is showing,request focus.");
                roomMenuDialog.hideMenu();
                roomMenuDialog.show();
            }
        }
    }

    /**
     * 检查默认房间状态是否改变
     */
    private void checkDefaultRoomChanged() {
        // Queries on the TaskExecutor whether the current family shows its default room, and times
        // the query. If the answer differs from the last state received in
        // onDefaultRoomStateChanged, it posts a refresh event instead of touching views from the
        // background thread.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                String familyId = FamilyManager2.getCurrentFamilyId();
                RoomFloorManager roomFloorManager = RoomFloorManager.getInstance();
                boolean isShow = roomFloorManager.isDefaultRoomShown(familyId);
                AppLogger.getLogger().debug("isShowDefaultRoom:" + isShowDefaultRoom + ",isShow:" + isShow +
                        ",cost:" + (System.currentTimeMillis() - startTime) + " ms");
                if (isShowDefaultRoom != isShow) {
                    // EventBus hands this event to onEventMainThread(HomeViewRefreshEvent) on the
                    // main thread, where type 1 reloads the room views.
                    EventBus.getDefault().post(new HomeViewRefreshEvent(DEFAULT_ROOM_POSITION));
                }
            }
        });
    }

    /**
     * After the normal detach, uses reflection to set the framework Fragment's private
     * mFragmentManager field to null. If the field does not exist or cannot be written, the
     * checked exception is rethrown wrapped in a RuntimeException.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Does nothing while the fragment has no fragment manager. Otherwise it creates the
     * RoomManager once, with this fragment and the context, and calls refresh on it. Every later
     * call reuses the same manager.
     */
    private void loadRoomViews() {
        AppLogger.getLogger().logStack();
        if (getFragmentManager() != null) {
            if (roomManager == null) {
                roomManager = new RoomManager(this, context);
            }
            roomManager.refresh();
        }
    }

    /**
     * 刷新发生变化的房间
     *
     * @param rooms        房间集合
     * @param changedRooms 发生变化的房间集合
     */
    private void refreshChangedRooms(List<Room> rooms, List<Room> changedRooms) {
        if (CollectionUtil.isNotEmpty(changedRooms)) {
            String curRoomId = null;
            // The current room is taken by id before the loop, so a change can be matched to the
            // title even when its Room object is new.
            int curItem = devicesPager.getCurrentItem();
            if (rooms.size() > curItem) {
                Room room = rooms.get(curItem);
                if (room != null) {
                    curRoomId = room.getRoomId();
                }

            }
            // Find fragment of the room.
            for (Room room : changedRooms) {
                if (room != null) {
                    HomePagerFragment fragment = findPagerFragment(room);
                    if (fragment != null) {
                        fragment.setRoom(room);
                    }
                    // 修改标题的房间名称
                    if (StringUtil2.isEqual(room.getRoomId(), curRoomId)) {
                        AppLogger.getFamilyLoggerOrDefault().debug("刷新当前房间名称" + room);
                        setRoomName(RoomNameUtil.getDisplayName(FamilyManager2.getCurrentFamilyId(), curRoomId, room.getRoomName()));
                    }
                }
            }
        }
    }

    /**
     * 刷新未读消息处的小红点提示
     */
    private void refreshMessageHint() {
        // Any positive count shows the red dot on the message button; zero or less hides it. Only
        // the current family is counted here; other families are handled by refreshFamilyMessage.
        int messageCount = dataManager.getUnreadMessageCount(userId, currentFamilyId);
        if (messageView != null) {
            AppLogger.getLogger().debug("messageCount:" + messageCount);
            if (messageCount > 0) {
                messageView.setHintViewVisible(true);
            } else {
                messageView.setHintViewVisible(false);
            }
        }
    }

    /**
     * 刷新家庭消息
     */
    private void refreshFamilyMessage() {
        // Shows the family message icon when hasFamilyMessage finds anything pending in another
        // family, hides it otherwise, and logs how long the check took.
        long startTime = System.currentTimeMillis();
        boolean hasMessage = hasFamilyMessage();
        if (familyMessageIcon != null) {
            if (hasMessage) {
                familyMessageIcon.setVisibility(View.VISIBLE);
            } else {
                familyMessageIcon.setVisibility(View.GONE);
            }
        }
        AppLogger.getLogger().debug("Refresh family message cost " + (System.currentTimeMillis() - startTime) + " ms");
    }

    /**
     * 判断其它家庭是否有未读消息、红点或必须显示的安防消息。
     *
     * @return 有未读消息返回true，否则返回false
     */
    private boolean hasFamilyMessage() {
        // Checks each family except the current one and stops at the first hit. The checks run in
        // this order: unread message count, then the record red point, then the security map's
        // isMustShow flag. With no other families, or none with anything pending, it returns
        // false.
        List<Family> families = roomManager.getFamilies();
        RecordRedPointChecker redPointChecker = new RecordRedPointChecker();
        for (Family family : families) {
            String familyId = family.getFamilyId();
            if (familyId.equals(currentFamilyId)) {
                // 当前家庭的消息在消息入口显示已经显示过了，在这儿不需要显示
                continue;
            }
            if (dataManager.getUnreadMessageCount(userId, familyId) > 0) {
                return true;
            }
            if (redPointChecker.hasRedPoint(familyId)) {
                return true;
            }

            HashMap<String, Object> familySecurity = SecurityManager.getFamilySecurity(familyId);
            boolean isMustShow = (Boolean) familySecurity.get("isMustShow");
            // The flag has already been read into a local variable, so emptying the returned map
            // after this line does not change the result.
            familySecurity.clear();
            if (isMustShow) {
                return true;
            }
        }
        return false;
    }

    /**
     * The order matters. The flag is stored first, because checkDefaultRoomChanged compares
     * against it. Then the family UI and the pages are rebuilt. The pager is synced to the
     * selected room only after that, because switchRoom does nothing while the pager has no pages.
     */
    @Override
    public void onDefaultRoomStateChanged(boolean isShow) {
        AppLogger.getLogger().debug(REFRESH_TAG);
        this.isShowDefaultRoom = isShow;
        refreshFamilies();
        onRoomsChanged();
        syncRoomPosition();
    }

    private void setFamilyImgVisible(boolean visible) {
        if (familyImgLayout != null) {
            familyImgLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * With exactly one family, the family icon is hidden, the popup is closed, and no message
     * hints are refreshed. With any other count, including zero, the icon is shown. If the
     * selected position is inside the list, currentFamilyId and the icon come from that family.
     * Then the hints and the popup's data are refreshed. The add-device button is updated in both
     * cases.
     */
    @Override
    public void refreshFamilies() {
        List<Family> families = roomManager.getFamilies();
        if (families.size() == 1) {
            setFamilyImgVisible(false);
            if (familyPopup != null) {
                familyPopup.dismiss();
            }
        } else {
            setFamilyImgVisible(true);
            int selectFamilyPosition = roomManager.getSelectedFamilyPosition();
            AppLogger.getFamilyLoggerOrDefault().debug("families:" + families + " selectFamilyPosition:" + selectFamilyPosition);
            if (!families.isEmpty()) {
                if (families.size() > selectFamilyPosition) {
                    Family selectedFamily = families.get(selectFamilyPosition);
                    currentFamilyId = selectedFamily.getFamilyId();
                    ImageLoader.getInstance().displayImage(selectedFamily.getPic(),
                            familyIcon, R.drawable.icon_house_smal);
                }
            }
            refreshMessageHint();
            refreshFamilyMessage();
            if (familyPopup != null) {
                // Update family data after received it
                familyPopup.updateData(families, selectFamilyPosition);
            }
        }
        // Runs for both the single-family and the multi-family branch, so the button always
        // matches the current admin state after a refresh.
        refreshAddDeviceVisibility();
    }

    /**
     * 刷新添加设备控件
     */
    private void refreshAddDeviceVisibility() {
        // Only when FamilyManager2 reports admin is the top add-device button shown. This is
        // checked again after every family refresh and family switch.
        boolean isAdmin = FamilyManager2.isAdmin();
        addDeviceView.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
    }

    /**
     * Switch family by familyId
     *
     * @param familyId family id
     */
    public void switchFamily(String familyId) {
        // Starts a family switch by logging in again with the same credentials and the new
        // familyId. This fragment is added as a callback before the login starts so onLoginResult
        // gets the result. The caller is expected to have shown the progress bar already.
        AppLogger.getLogger().debug("Switch familyId to " + familyId);
        loginParam.familyId = familyId;
        loginManager.addCallback(this);
        loginManager.login(loginParam);
    }

    @Override
    public void onSwitchFamily(Family family) {
        // The progress bar is hidden even when the fragment is no longer added, so a switch that
        // ends late does not leave the loading state showing.
        showProgress(false, false);
        if (!isAdded()) {
            return;
        }
        currentFamilyId = family.getFamilyId();
        AppLogger.getFamilyLoggerOrDefault().debug("onSwitchFamily family:" + family);
        // The banner, the icons and the other families' message icon are updated only while the
        // fragment is visible. The current family id, the message dot and the add-device button
        // are updated whenever the fragment is added.
        if (isVisible()) {
            ImageLoader.getInstance().displayImage(family.getPic(), familyIcon, R.drawable.icon_house_smal);
            ImageLoader.getInstance().displayImage(family.getPic(), familyTipsIcon, R.drawable.icon_house_smal);
            familyTipsText.setText(String.format(getString(R.string.family_switch_result), family.getFamilyName()));
            familyTips.setVisibility(View.VISIBLE);
            if (StatusBarUtil.isStatusBarSupported()) {
                int statusBarHeight = SystemInfoUtil.getStatusBarHeight(getActivity());
                familyTips.setPadding(0, statusBarHeight, 0, 0);
            }
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.top_2_bottom_in);
            // The listener is attached right after the animation starts; it still receives the end
            // callback, because the animation ends on a later frame.
            familyTips.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // If onStop has already hidden the banner, no delayed hide is scheduled.
                    if (familyTips.getVisibility() == View.VISIBLE) {
                        familyTips.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // After ANIMATION_DELAY_MS the banner is set to GONE, and the
                                // slide-out animation is then started on it.
                                familyTips.setVisibility(View.GONE);
                                Animation bottom2TopAnim = AnimationUtils.loadAnimation(context, R.anim.top_2_bottom_out);
                                familyTips.startAnimation(bottom2TopAnim);
                            }
                        }, ANIMATION_DELAY_MS);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            refreshFamilyMessage();
        }
        refreshMessageHint();
        refreshAddDeviceVisibility();
    }

    @Override
    public void onRoomsChanged() {
        refreshRooms();
    }

    /**
     * Rebuilds everything that depends on the room list. If there are rooms, it shows the pager
     * and the current room name and builds one page per room, reusing existing pages matched by
     * room id. If there are none, it hides the pager, shows the default background with a
     * transparent title, and shows the add-device prompt to admins only. In both cases the room
     * arrow is shown only when the manager allows it and a name is displayed.
     */
    private void refreshRooms() {
        Activity activity = getActivity();
        if (activity == null) {
            AppLogger.getLogger().warn("activity is destroyed.");
            return;
        }
        long startTime = System.currentTimeMillis();
        final List<Room> rooms = roomManager.getRooms();
        AppLogger.getLogger().debug("HomeRefresh-do refresh" + rooms);
        int selectRoomPosition = roomManager.getSelectedRoomPosition();
        // Both branches use this path. With rooms, the default image is released; without rooms,
        // it is displayed.
        String roomImagePath = "file://" + RoomImageUtil.getDefaultRoomImagePath(RoomImageUtil.ImageType.ROOM_BG);
        if (!CollectionUtil.isEmpty(rooms)) {
            scanQrLayout.setVisibility(View.GONE);
            devicesPager.setVisibility(View.VISIBLE);
            int curItem = devicesPager.getCurrentItem();
            AppLogger.getLogger().debug(String.format("curItem:%d,selectRoomPosition:%d", curItem, selectRoomPosition));
            showRoomName(selectRoomPosition);
            // This local list hides the field of the same name. findPagerFragment still searches
            // the previous pages in the field, which is how existing pages are found and reused.
            List<Fragment> pagerFragments = new ArrayList<>();
            boolean fragmentsEmpty = CollectionUtil.isEmpty(this.pagerFragments);
            for (int i = 0; i < rooms.size(); i++) {
                Room room = rooms.get(i);
                HomePagerFragment fragment = fragmentsEmpty ? null : findPagerFragment(room);
                // On a reused view only, the page for room 0 is dropped and created again when the
                // pager shows position 0, that is also the selected position, and RoomChangeUtil
                // reports the room unchanged. The new page reloads its device list. While isInit
                // is true, every matching page is reused.
                if (!isInit && fragment != null) {
                    // 当前显示的是第一个房间且房间未变化时，重新创建该房间的页面以刷新设备列表
                    if (i == 0 && curItem == selectRoomPosition && i == curItem && !RoomChangeUtil.isRoomChanged(room, currentFamilyId)) {
                        fragment = null;
                    }
                }
                if (fragment == null) {
                    AppLogger.getFragmentLogger().warn("fragment is null.room:" + room);
                    // A new page gets this fragment as its scroll, device, empty-state and
                    // long-click listener. It also gets the shared progress controller and the
                    // shared control callback and id set, plus its room as a serializable
                    // argument.
                    fragment = new HomePagerFragment();
                    fragment.setRoomScrollListener(this);
                    fragment.setRoomDeviceListener(this);
                    fragment.setEmptyStateListener(this);
                    fragment.setLongClickListener(this);
                    fragment.setProgressController(progressController);
                    fragment.setDataSource(deviceControlListener, controllingDeviceIds);
                    Bundle args = new Bundle();
                    args.putSerializable("room", room);
                    fragment.setArguments(args);
                }
                // Reused pages also get the newest Room object, so renamed or edited rooms show up
                // without a new page.
                fragment.setRoom(room);
                pagerFragments.add(fragment);
                AppLogger.getFragmentLogger().info("fragment:" + fragment + ",room:" + room);
            }
            // The field is replaced only after the whole list is built. Until then
            // findPagerFragment keeps matching against the old pages.
            this.pagerFragments = pagerFragments;
            if (getActivity() != null) {
                if (pagerAdapter == null) {
                    pagerAdapter = new RoomPagerAdapter(getFragmentManager(), pagerFragments);
                    devicesPager.setAdapter(pagerAdapter);
                } else {
                    pagerAdapter.setFragments(pagerFragments);
                }
                if (defaultBackground != null) {
                    // With rooms present the default background is emptied and its cached image
                    // released. Its image comes back only through the no-rooms branch or
                    // loadRoomBackground.
                    defaultBackground.setImageDrawable(null);
                    defaultBackground.setImageBitmap(null);
                    defaultBackground.destroyDrawingCache();
                }
                ImageLoader.getInstance().releaseImage(roomImagePath);
            }
        } else {
            AppLogger.getLogger().warn("Room is empty.");
            setRoomName("");
            AppLogger.getLogger().warn("没有房间，显示默认房间图片.roomImagePath:" + roomImagePath);
            ImageLoader.getInstance().displayDefault(roomImagePath, defaultBackground);
            titleView.getBackground().setAlpha(0);
            StatusBarUtil.setLightStatusBar(getActivity(), false);
            if (FamilyManager2.isAdmin()) {
                scanQrLayout.setVisibility(View.VISIBLE);
                boolean isScanQrEnable;
                // Scanning counts as enabled when there are no app settings or when scanBarEnable
                // is any value other than 0. onClick applies the same rule.
                if (ViHomeApplication.sAppSetting == null || ViHomeApplication.sAppSetting.getScanBarEnable() != 0) {
                    isScanQrEnable = true;
                } else {
                    isScanQrEnable = false;
                }
                // The scan wording is used only when the system language is Simplified Chinese and
                // scanning is enabled; in every other case the generic add-device text is shown.
                // onClick uses the same two conditions to choose which screen the text opens.
                if (SystemInfoUtil.isSimplifiedChinese() && isScanQrEnable) {
                    scanQrText.setText(R.string.qr_scanning_device);
                    AppLogger.getScanLogger().debug("qr_scanning_device");
                } else {
                    scanQrText.setText(R.string.device_add);
                    AppLogger.getScanLogger().debug("device_add");
                }
            } else {
                scanQrLayout.setVisibility(View.GONE);
            }
            devicesPager.setVisibility(View.GONE);
        }
        // This runs after the name has been set in either branch, so an empty name, whether from
        // no rooms or an out-of-range position, also hides the arrow.
        if (roomManager.isArrowEnabled() && !TextUtils.isEmpty(roomNameText.getText())) {
            roomArrow.setVisibility(View.VISIBLE);
        } else {
            roomArrow.setVisibility(View.GONE);
        }
        AppLogger.getLogger().info("Finish refresh rooms.cost time is " + (System.currentTimeMillis() - startTime) + " ms");
    }

    /**
     * 获取当前room的{@link HomePagerFragment}对象
     *
     * @param room 房间对象
     * @return 对应room的{@link HomePagerFragment}实例
     */
    private HomePagerFragment findPagerFragment(Room room) {
        // Find fragment of the room.
        for (Fragment tempFragment : pagerFragments) {
            if (tempFragment != null && tempFragment instanceof HomePagerFragment) {
                HomePagerFragment fragment = (HomePagerFragment) tempFragment;
                Room roomTemp = fragment.getRoom();
                if (roomTemp != null && room != null) {
                    if (StringUtil2.isEqualSafe(roomTemp.getRoomId(), room.getRoomId())) {
                        return fragment;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 同步选择的房间位置
     */
    private void syncRoomPosition() {
        // Calls switchRoom only when the pager's current item differs from the manager's selected
        // position. This avoids moving the pager and its backgrounds again for the same room.
        int selectRoomPosition = roomManager.getSelectedRoomPosition();
        if (devicesPager != null) {
            int curItem = devicesPager.getCurrentItem();
            if (curItem != selectRoomPosition) {
                AppLogger.getLogger().info("Set room index.curItem:" + curItem + ",selectRoomPosition:" + selectRoomPosition);
                switchRoom(selectRoomPosition);
            } else {
                AppLogger.getLogger().warn("Same room position,don't do switch room");
            }
        }
    }

    @Override
    public void switchRoom(int roomPos) {
        if (!isAdded()) {
            AppLogger.getLogger().warn("Fragment is not added.");
        }
        try {
            int childCount = devicesPager.getChildCount();
            if (childCount <= 0) {
                AppLogger.getLogger().warn("No child pager,don't set room position");
                // This return skips the reset of isIgnoreRoomPositionChanged at the end, so the
                // flag stays set until the pager has pages.
                return;
            }
            // 防止查询出来的rooms是空或者个数小于要传进来的roomPos
            List<Room> rooms = roomManager.getRooms();
            if (CollectionUtil.isNotEmpty(rooms) && rooms.size() > roomPos) {
                Room curRoom = rooms.get(roomPos);
                AppLogger.getFamilyLoggerOrDefault().debug("Switch room to position " + roomPos + ",childCount:" + childCount + ",room:" + curRoom);
                setRoomName(RoomNameUtil.getDisplayName(FamilyManager2.getCurrentFamilyId(), curRoom.getRoomId(), curRoom.getRoomName()));
                if (devicesPager.getCurrentItem() != roomPos) {
                    devicesPager.setCurrentItem(roomPos, true);
                } else {
                    AppLogger.getLogger().debug("Same room position,don't set viewpager position");
                }
                // Puts the backgrounds in the same state onPageScrolled leaves them in at zero
                // scroll. The next page's background sits half a screen to the right, and the
                // previous one half a screen to the left. For example, on a 1080-pixel-wide screen
                // these are +540 and -540.
                if (roomPos < pagerFragments.size()) {
                    ((HomePagerFragment) pagerFragments.get(roomPos)).reportScrollOffset(false);
                }
                if (roomPos + 1 < pagerFragments.size()) {
                    ((HomePagerFragment) pagerFragments.get(roomPos + 1)).scrollBackground(getResources().getDisplayMetrics().widthPixels / 2);
                }
                if (roomPos > 0 && roomPos - 1 < pagerFragments.size()) {
                    ((HomePagerFragment) pagerFragments.get(roomPos - 1)).scrollBackground(-getResources().getDisplayMetrics().widthPixels / 2);
                }
            } else {
                AppLogger.getLogger().warn("房间数量与要切换到的房间下标不符，不做任何处理");
            }
        } catch (Exception e) {
            AppLogger.getLogger().logException(e);
        } catch (Error error) {
            AppLogger.getLogger().logError(error);
        }
        // Reached after a normal switch, an out-of-range position, or a caught throwable, so a
        // later user swipe is never ignored because of this call.
        isIgnoreRoomPositionChanged = false;
    }

    /**
     * 设置标题中的房间名称，并根据标题可用宽度调整文本宽度
     */
    private void setRoomName(String roomName) {
        // The text width is measured with the view's own paint, plus horizontal padding. It is
        // compared below with the space left after the arrow and the loading icon.
        int textLength = (int) (roomNameText.getPaint().measureText(roomName) + getResources().getDimension(R.dimen.padding_x4));
        int[] screenSize = SystemInfoUtil.getScreenSize(getActivity());
        roomArrow.measure(0, 0);
        int margin = (int) (arrowWidth + getResources().getDimension(R.dimen.margin_x2));
        float offset;
        // Admins get a smaller share of the screen width for the centre of the title than other
        // users (about 0.46 against 0.64). For example, on a 1080-pixel screen a non-admin gets
        // (int)(1080 × 0.64) = 691 pixels.
        if (FamilyManager2.isAdmin()) {
            offset = 0.45999998f;
        } else {
            offset = 0.64f;
        }
        int availableWidth = (int) (screenSize[0] * offset);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleCenterLayout.getLayoutParams();
        layoutParams.width = availableWidth;
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleCenterLayout.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layParams = (LinearLayout.LayoutParams) roomNameText.getLayoutParams();
        // The name gets its measured width when it fits, otherwise all the remaining space. For
        // example, with 691 available, 60 for the arrow and margin and 40 for the loading icon, a
        // name measuring 400 keeps 400, while one measuring 700 is cut to 591.
        if (availableWidth - margin - navLoadWidth >= textLength) {
            layParams.width = textLength;
        } else {
            layParams.width = availableWidth - margin - navLoadWidth;
        }
        roomNameText.setLayoutParams(layParams);
        roomNameText.setText(roomName);
    }

    @Override
    public void updateRoomBackground(int position) {
        // Only the page list is bounds-checked. The room list is indexed at the same position,
        // which relies on both lists being the same length.
        if (position < pagerFragments.size()) {
            Room room = roomManager.getRooms().get(position);
            ((HomePagerFragment) pagerFragments.get(position)).updateRoomBackground(room);
        }
    }

    /**
     * Moves backgrounds at half the scroll speed while the user swipes. For example, on a
     * 1080-pixel screen, at 400 pixels of offset the current page's background moves by -200, and
     * the next one by (1080 − 400) / 2 = 340. At zero offset the next background sits at +540, as
     * switchRoom also sets it.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (!isAdded()) {
            return;
        }
        ((HomePagerFragment) pagerFragments.get(position)).scrollBackground(-positionOffsetPixels / 2);
        if (position + 1 < pagerFragments.size()) {
            ((HomePagerFragment) pagerFragments.get(position + 1)).scrollBackground((getResources().getDisplayMetrics().widthPixels - positionOffsetPixels) / 2);
        }
    }

    /**
     * Ignores a selection once when isIgnoreRoomPositionChanged is set. Otherwise it stores the
     * selection in the manager, updates the title, calls DriftCameraView.stopOtherVideo when there
     * are exactly two pages, and frees the images of rooms that are not next to the selection.
     */
    @Override
    public void onPageSelected(int position) {
        AppLogger.getLogger().debug("position:" + position + ",isIgnoreRoomPositionChanged:" + isIgnoreRoomPositionChanged);
        if (isIgnoreRoomPositionChanged) {
            isIgnoreRoomPositionChanged = false;
            return;
        }
        roomManager.selectRoom(position);
        showRoomName(position);
        try {
            if (pagerFragments != null) {
                if (pagerFragments.size() == 2) {
                    DriftCameraView.stopOtherVideo();
                }
            }
        } catch (Exception e) {
            AppLogger.getErrorLogger().logException(e);
        }
        releaseRoomImages(position);
    }

    /**
     * Keeps the selected room and its direct neighbours and releases the background images of all
     * other rooms. For example, with 5 rooms and position 2 selected, rooms 0 and 4 are released.
     * If the position is not below the room count, nothing is released.
     */
    private void releaseRoomImages(int selectedPosition) {
        List<Room> rooms = roomManager.getRooms();
        AppLogger.getLogger().debug("Release room image memory---------------------------Start." +
                "selectedPosition:" + selectedPosition);
        if (rooms.size() > selectedPosition) {
            int size = rooms.size();
            for (int i = 0; i < size; i++) {
                if (i < selectedPosition - 1 || i > selectedPosition + 1) {
                    Room room = rooms.get(i);
                    String imgUrl = RoomImageUtil.getRoomImagePath(ViHomeApplication.getContext(), room.getRoomType(), room.getImgUrl(), RoomImageUtil.ImageType.ROOM_BG);
                    ImageLoader.getInstance().releaseImage(imgUrl);
                    AppLogger.getLogger().debug("Release imgUrl:" + imgUrl);
                }
            }
        }
        AppLogger.getLogger().debug("Release room image memory---------------------------End");
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 缓存当前家庭的房间ID
     */
    public void showRoomInfo() {
        // Looks up the current family's room through RoomDao and saves its id with RoomCacheUtil,
        // keyed by user and family. Nothing is saved when no room is found. handleTableChanges
        // later compares the page on screen with this cached id.
        RoomDao roomDao = RoomDao.getInstance();
        Room room = roomDao.getRoomByFamily(currentFamilyId);
        if (room != null) {
            String roomId = room.getRoomId();
            RoomCacheUtil.saveRoomId(context, userId, currentFamilyId, roomId);
        }
    }

    @Override
    public void onScrollChanged(Room room, int scrollY) {
        List<Room> rooms = roomManager.getRooms();
        int currentItem = devicesPager.getCurrentItem();
        // Events from pages that are not on screen are ignored, so only the visible room's scroll
        // changes the title.
        if (rooms != null && rooms.size() > currentItem && rooms.get(currentItem).getRoomId().equals(room.getRoomId())) {
            float alpha = 0;
            if (getActivity() != null) {
                int maxTranslateY = getResources().getDimensionPixelSize(R.dimen.bar_height);
                if (scrollY < maxTranslateY) {
                    alpha = 0;
                } else {
                    int minHalfTranslatePos = maxTranslateY * 5;
                    if (scrollY > minHalfTranslatePos) {
                        scrollY = minHalfTranslatePos;
                    }
                    alpha = (scrollY - maxTranslateY) * 1f / (maxTranslateY * 4);
                }
                updateTitleAlpha(alpha);
                roomArrow.clearAnimation();
            } else {
                AppLogger.getLogger().error("activity is not attached");
            }
        } else {
            AppLogger.getLogger().warn("Don't scroll room to " + scrollY);
        }
    }

    /**
     * Sets the title background alpha to 255 × alpha, then switches the status bar style only when
     * the title crosses the 0.5 threshold, using isTitleDark to remember the last side. Icons and
     * name are white below the threshold with opacity 1 − alpha, and dark above it with opacity
     * alpha. For example, 0.3 gives white at 0.7, and 0.8 gives dark at 0.8.
     */
    private void updateTitleAlpha(float alpha) {
        titleView.getBackground().setAlpha((int) (255f * alpha));
        boolean dark = alpha > HALF_ALPHA_THRESHOLD;
        if (dark) {
            if (!isTitleDark) {
                StatusBarUtil.setLightStatusBar(getActivity(), true);
            }
            isTitleDark = true;
        } else {
            if (isTitleDark) {
                StatusBarUtil.setLightStatusBar(getActivity(), false);
            }
            isTitleDark = false;
        }
        Resources resources;
        Activity activity = getActivity();
        if (activity != null) {
            resources = activity.getResources();
        } else {
            // Without an activity, only the background alpha and the status bar state have changed
            // at this point; the text, icons and progress drawable keep their old look.
            return;
        }
        roomNameText.setTextColor(resources.getColor(dark ? R.color.black : R.color.white));
        roomNameText.setAlpha(dark ? alpha : 1 - alpha);
        roomArrow.setImageResource(dark ? R.drawable.nav_down_black : R.drawable.nav_down_white);
        messageView.setImageViewRes(dark ? R.drawable.nav_message : R.drawable.nav_message_w);
        messageView.setAlpha(dark ? alpha : 1 - alpha);
        addDeviceView.setImageResource(dark ? R.drawable.nav_add : R.drawable.nav_add_w);
        addDeviceView.setAlpha(dark ? alpha : 1 - alpha);
        Drawable drawable = resources.getDrawable(dark ? R.drawable.my_progressbar : R.drawable.my_progressbar_white);
        ProgressBar progressBar = progressController.progressBar;
        if (progressBar != null) {
            // The new progress drawable gets the bar's current size as its bounds before it
            // replaces the old indeterminate drawable.
            drawable.setBounds(0, 0, progressBar.getWidth(), progressBar.getHeight());
            progressBar.setIndeterminateDrawable(drawable);
        }
    }

    @Override
    public void onRoomDeviceChanged(Room room, Device device) {
        List<Room> rooms = roomManager.getRooms();
        int currentItem = devicesPager.getCurrentItem();
        if (rooms != null && rooms.size() > currentItem && rooms.get(currentItem).getRoomId().equals(room.getRoomId())) {
            AppLogger.getFragmentLogger().debug(device);
            if (device != null) {
                updateTitleAlpha(0);
            }
        }
    }

    @Override
    public void onEmptyChanged(boolean isEmptyDevice) {
        AppLogger.getLogger().debug("isEmptyDevice:" + isEmptyDevice);
        if (isEmptyDevice) {
            updateTitleAlpha(0);
        }
    }

    /**
     * Shows the shared progress bar at once, or hides it with the slide-out animation only when
     * hasAnimated is true. Failures are caught and logged so they do not reach the caller, and the
     * call does nothing when the bar has not been created yet.
     */
    public void showProgress(boolean isVisible, boolean hasAnimated) {
        if (progressController != null) {
            try {
                if (isVisible) {
                    progressController.setVisibility(View.VISIBLE);
                } else {
                    progressController.setVisibilityWithAnimation(View.GONE, hasAnimated);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getErrorLogger().logException(e);
            } catch (Error error) {
                error.printStackTrace();
            }
        } else {
            AppLogger.getLogger().warn("homeControlProgressBar is null");
        }
    }

    /**
     * Creates the shared control callback and the controlling-device set only when they do not
     * exist yet, so calling this again keeps the same objects that the pages already hold.
     */
    private void initControlListener() {
        if (deviceControlListener == null) {
            deviceControlListener = new ControlCallback(context) {
                @Override
                public void onControlDeviceResult(String uid, String deviceId, int errorCode) {
                    showProgress(false, false);
                    if (controllingDeviceIds != null) {
                        AppLogger.getDeviceLogger().debug("controllingDevices size=" + controllingDeviceIds.size());
                        controllingDeviceIds.remove(deviceId);
                    }
                    if (errorCode != 0) {
                        ToastUtil.showErrorToast(errorCode);
                    }
                }
            };
            // The callback is set to receive results for all devices, not just one.
            deviceControlListener.setForAllDevice(true);
        }
        if (controllingDeviceIds == null) {
            controllingDeviceIds = new HashSet<>();
        }
    }

    @Override
    public void onClick(View v) {
        // ClickUtil.isFastClick filters rapid repeated taps, so a double tap cannot start two
        // activities.
        if (!ClickUtil.isFastClick()) {
            int id = v.getId();
            switch (id) {
                case R.id.selectRoomLayout:
                    // The selector receives the room on screen, or null when the room list does
                    // not reach the pager position. The result comes back to onActivityResult with
                    // REQUEST_SELECT_ROOM, which also turns the arrow back down.
                    if (roomManager.isArrowEnabled()) {
                        int curItem = devicesPager.getCurrentItem();
                        List<Room> rooms = roomManager.getRooms();
                        Room curRoom = null;
                        if (rooms == null || rooms.isEmpty()) {
                            AppLogger.getLogger().error("没有房间");
                        }
                        if (rooms != null && curItem < rooms.size()) {
                            curRoom = rooms.get(curItem);
                        } else {
                            AppLogger.getLogger().error("房间数量跟viewpager对应的position不匹配");
                        }
                        Intent intent = new Intent(activity, SelectRoomActivity.class);
                        intent.putExtra("it_room", curRoom);
                        startActivityForResult(intent, REQUEST_SELECT_ROOM);
                        getActivity().overridePendingTransition(R.anim.top_2_bottom_in, 0);
                        if (roomArrow.getVisibility() == View.VISIBLE) {
                            roomArrow.startAnimation(rotateUpAnim);
                        }
                    }
                    break;
                case R.id.familyIcon:
                    showFamilyPopup();
                    break;
                case R.id.messageImageView:
                    // The dot is hidden as soon as the message screen opens. It comes back only
                    // when refreshMessageHint finds unread messages again.
                    messageView.setHintViewVisible(false);
                    Intent intent = new Intent(activity, CommonMessageActivity.class);
                    startActivity(intent);
                    break;
                case R.id.addDeviceImageView:
                    DeviceAddTracker.track();
                    startActivity(new Intent(activity, DeviceAddListActivity.class));
                    break;
                case R.id.scanQRCodeAddDeviceText:
                    DeviceAddTracker.track();
                    boolean isScanQrEnable;
                    if (ViHomeApplication.sAppSetting == null || ViHomeApplication.sAppSetting.getScanBarEnable() != 0) {
                        isScanQrEnable = true;
                    } else {
                        isScanQrEnable = false;
                    }
                    if (SystemInfoUtil.isSimplifiedChinese() && isScanQrEnable) {
                        Intent intent2 = new Intent(getActivity(), CaptureActivity.class);
                        // This request is started from the host activity, so its result goes to
                        // the activity's onActivityResult and not to this fragment's.
                        getActivity().startActivityForResult(intent2, 30);
                    } else {
                        startActivity(new Intent(activity, DeviceAddListActivity.class));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 展示家庭切换PopupWindow
     */
    private void showFamilyPopup() {
        // The popup and its click listener are created once. Later openings only give it the
        // newest family list and selected position.
        if (familyPopup == null) {
            familyPopup = new FamilyPopup(activity, roomManager.getFamilies(), roomManager.getSelectedFamilyPosition());
            familyPopup.setOnFamilyClickListener(new FamilyPopup.OnFamilyClickListener() {
                @Override
                public void onFamilyClick(View v, int position) {
                    Object tag = v.getTag(R.id.tag_family);
                    Family selectedFamily;
                    // The family is read from the tapped view's tag, falling back to the popup's
                    // entry at that position. Choosing the family that is already current does not
                    // start a login.
                    if (tag != null && tag instanceof Family) {
                        selectedFamily = (Family) tag;
                    } else {
                        AppLogger.getLogger().warn("Could not get family object from tag");
                        selectedFamily = familyPopup.getFamilyAt(position);
                    }
                    if (selectedFamily != null) {
                        String currentFamilyId = FamilyManager2.getCurrentFamilyId();
                        if (!StringUtil2.isEqual(selectedFamily.getFamilyId(), currentFamilyId)) {
                            showProgress(true, false);
                            AppLogger.getLogger().debug("Switch family to " + selectedFamily);
                            switchFamily(selectedFamily.getFamilyId());
                        } else {
                            AppLogger.getLogger().error("position:" + position + ",selectPosition:" + roomManager.getSelectedFamilyPosition() + ",selectedFamily:" + selectedFamily);
                        }
                    } else {
                        AppLogger.getLogger().warn("Selected family is null.position:" + position);
                    }
                }
            });
        } else {
            // Update data anyway if user open popup again
            familyPopup.updateData(roomManager.getFamilies(), roomManager.getSelectedFamilyPosition());
        }
        String currentFamilyId = FamilyManager2.getCurrentFamilyId();
        Family curFamily = FamilyManager.getInstance().getFamilyById(currentFamilyId);
        // The popup is anchored with the current family and learns whether the other-families
        // message icon is showing.
        familyPopup.showAt(curFamily, familyMessageIcon != null && familyMessageIcon.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onLoginResult(int result) {
        AppLogger.getLogger().debug("result:" + result);
        loginManager.removeCallback(this);
        boolean success = false;
        showProgress(false, true);
        Family family;
        if (result == 0) {
            String curFamilyId = FamilyManager2.getCurrentFamilyId();
            family = FamilyManager.getInstance().getFamilyById(curFamilyId);
            if (family != null) {
                success = true;
            } else {
                AppLogger.getLogger().warn("登录成功，但查询不到当前家庭信息.curFamilyId:" + curFamilyId);
            }
        } else {
            family = null;
        }
        //切换家庭 重新同步数据
        if (success) {
            // On success the current family's data is synced from the cloud before the UI
            // switches. If the host is MainActivity, it is then asked to check the hub and refresh
            // devices and scenes.
            CloudSyncUtils.syncData(0, FamilyManager2.getCurrentFamilyId());
            onSwitchFamily(family);
            Activity activity = getActivity();
            //切换家庭后调用主页面 相关事件
            if (activity != null && activity instanceof MainActivity) {
                ((MainActivity) activity).checkHubUpgrade();
                ((MainActivity) activity).refreshDevices();
                ((MainActivity) activity).refreshScenes();
            }
        } else {
            if (ErrorCodeUtil.isErrorCode(result)) {
                ToastUtil.showErrorToast(result);
            } else {
                ToastUtil.showResToast(R.string.family_switch_failure);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (roomArrow.getVisibility() == View.VISIBLE) {
            roomArrow.startAnimation(rotateBackAnim);
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_ROOM:
                    if (data != null) {
                        @SuppressWarnings("unchecked")
                        List<Room> rooms = (List<Room>) data.getSerializableExtra("it_rooms");
                        int index = data.getIntExtra("it_selected_index", 0);
                        AppLogger.getLogger().debug("Select room.rooms:" + rooms + ",position:" + index);
                        roomManager.setRooms(rooms, index);
                    }
                    break;
                case REQUEST_MODIFY_ROOM:
                    if (data != null) {
                        Room modifyRoom = (Room) data.getSerializableExtra("it_room");
                        int curItem = devicesPager.getCurrentItem();
                        roomManager.replaceRoom(modifyRoom, curItem);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (isAdded() && !isDetached()) {
            showRoomMenu();
        }
        return true;
    }

    /**
     * Builds a new menu each time it opens. The background item is always there; the common-scene
     * item is added only when family ids exist and a navigation tab has the view id
     * "id|scene_default". Item 0 opens the room editor for a result with REQUEST_MODIFY_ROOM, and
     * item 1 opens the scene editor with the current room's scenes. Both need the pager position
     * to be inside the room list.
     */
    private void showRoomMenu() {
        AppLogger.getLogger().logStack();
        boolean emptyFamilyId = CollectionUtil.isEmpty(FamilyManager2.getFamilyIds());
        if (emptyFamilyId) {
            roomMenuDialog = new ActionSelectDialog(getActivity(), new String[]{getString(R.string.home_menu_item1_change_bg_img)}, null);
        } else {
            boolean isShowCommonScene = false;
            List<AppNaviTab> appNaviTabs = new AppNaviTabDao().queryTabs(AppConfig.APP_NAVI_TYPE, AppSignatureUtil.getSignature(context));
            if (!CollectionUtil.isEmpty(appNaviTabs)) {
                for (int j = 0; j < appNaviTabs.size(); j++) {
                    String viewId = appNaviTabs.get(j).getViewId();
                    if (StringUtil2.isEqual(viewId, "id|scene_default")) {
                        isShowCommonScene = true;
                    }
                }
            }
            if (isShowCommonScene) {
                roomMenuDialog = new ActionSelectDialog(getActivity(), new String[]{getString(R.string.home_menu_item1_change_bg_img),
                        getString(R.string.home_menu_item2_edit_common_scene)}, null);
            } else {
                roomMenuDialog = new ActionSelectDialog(getActivity(), new String[]{getString(R.string.home_menu_item1_change_bg_img)}, null);
            }
        }
        roomMenuDialog.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onItemSelect(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        roomMenuDialog.hideMenu();
                        List<Room> rooms = roomManager.getRooms();
                        int currentItem = devicesPager.getCurrentItem();
                        if (rooms != null && rooms.size() > currentItem) {
                            Intent intent = new Intent(activity, AddOrModifyRoomActivity.class);
                            intent.putExtra("it_edit_type", 11);
                            intent.putExtra("family_id_key", FamilyManager2.getCurrentFamilyId());
                            intent.putExtra("modify_room_from_home", true);
                            Room room = rooms.get(currentItem);
                            intent.putExtra("it_room", room);
                            startActivityForResult(intent, REQUEST_MODIFY_ROOM);
                        }
                        break;
                    case 1:
                        roomMenuDialog.hideMenu();
                        rooms = roomManager.getRooms();
                        currentItem = devicesPager.getCurrentItem();
                        if (rooms != null && rooms.size() > currentItem) {
                            Room room = rooms.get(currentItem);
                            List<Scene> sceneList = new CommonSceneLoader(getActivity()).loadByRoomId(room.getRoomId());
                            Intent editIntent = new Intent(getActivity(), EditCommonSceneActivity.class);
                            editIntent.putExtra("room_common_scene_list", (Serializable) sceneList);
                            editIntent.putExtra("room", room);
                            startActivity(editIntent);
                        }
                        break;
                    default:
                        roomMenuDialog.dismiss();
                        break;
                }
            }
        });
        // Touching outside the dialog does not cancel it, and no layout animation is used.
        roomMenuDialog.setOutsideCancelable(false).setAnimation((LayoutAnimationController) null).show();
    }

    @Override
    public void onStop() {
        // Hides the banner and stops its animation, so it is not on screen when the fragment comes
        // back and its end callback does not schedule another hide.
        super.onStop();
        familyTips.setVisibility(View.GONE);
        familyTips.clearAnimation();
    }

    @Override
    public void onDestroy() {
        // Undoes the setup from onCreate and onCreateView. After this, devicesPager,
        // pagerFragments and roomManager are null, so methods that read them without checks must
        // not run on this instance anymore.
        super.onDestroy();
        AppLogger.getHomeLogger().info("HomeFragment destory");
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getErrorLogger().logException(e);
        }
        devicesPager.removeOnPageChangeListener(this);
        devicesPager = null;
        if (loginManager != null) {
            loginManager.removeCallback(this);
        }
        if (deviceControlListener != null) {
            deviceControlListener.stopProcessResult();
        }
        this.showProgress(false, true);
        if (pagerFragments != null) {
            pagerFragments.clear();
            pagerFragments = null;
        }
        if (roomManager != null) {
            roomManager.release();
            roomManager = null;
        }
        DeviceEventManager.getInstance().unregister(this);
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(ViewEvent event) {
        List<String> tableNames = event.tableNames;
        if (tableNames != null) {
            if (isResumed()) {
                AppLogger.getDeviceLogger().debug(tableNames);
                handleTableChanges(tableNames);
            } else {
                AppLogger.getLogger().debug("首页-设备页面不在前台，不刷新页面，记录变化的表");
                pendingTableNames.addAll(tableNames);
            }
        }
    }

    private void handleTableChanges(List<String> tableNames) {
        // Only the first matching group runs, checked in this order: "family", then "floor" or
        // "room", then "device". For example, ["room", "device"] takes only the room branch.
        if (tableNames.contains("family")) {
            loadRoomViews();
        } else if (tableNames.contains("floor") || tableNames.contains("room")) {
            List<Room> rooms = roomManager.getRooms();
            ArrayList<Room> changedRooms = new ArrayList<>();
            int result = RoomChangeDetector.getInstance().compare(rooms, changedRooms);
            // The detector's result picks the action. A result of 2 reloads everything, and 1
            // refreshes only the rooms it added to changedRooms. Any other result leads to a check
            // of whether the page on screen still matches the cached room id.
            if (result == 2) {
                loadRoomViews();
            } else if (result == 1) {
                refreshChangedRooms(rooms, changedRooms);
            } else {
                boolean needRefreshRooms = false;
                int curItem = devicesPager.getCurrentItem();
                // The index is guarded because the pager position can be past the end of the page
                // list.
                HomePagerFragment homePagerFragment = curItem < pagerFragments.size() ? (HomePagerFragment) pagerFragments.get(curItem) : null;
                Room room = homePagerFragment != null ? homePagerFragment.getRoom() : null;
                if (room != null) {
                    String curRoom = RoomCacheUtil.getRoomId(context, SessionUtil.getUserId(context), FamilyManager2.getCurrentFamilyId());
                    // An empty cached id never forces a reload; only a non-empty id that differs
                    // from the page's room does.
                    if (!TextUtils.isEmpty(curRoom) && !StringUtil2.isEqual(room.getRoomId(), curRoom)) {
                        AppLogger.getLogger().debug("当前显示的房间跟缓存的房间不一样，刷新楼层房间");
                        needRefreshRooms = true;
                        loadRoomViews();
                    }
                }
                if (!needRefreshRooms) {
                    AppLogger.getLogger().debug("楼层房间数据没有变化，不刷新页面");
                }
            }
        } else if (tableNames.contains("device")) {
            checkDefaultRoomChanged();
        }
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(HomeViewRefreshEvent event) {
        if (event != null) {
            AppLogger.getDeviceLogger().debug(event);
            int changeType = event.getChangeType();
            switch (changeType) {
                case 1:
                case 2:
                    loadRoomViews();
                    break;
                case 3:
                    refreshMessageHint();
                    refreshFamilyMessage();
                    break;
                case 4:
                    showRoomInfo();
                    loadRoomViews();
                    break;
                default:
                    loadRoomViews();
                    break;
            }
        }
    }

    @Override
    public void onDataChanged(String tag, String changedTableName) {
        checkDefaultRoomChanged();
    }
}
