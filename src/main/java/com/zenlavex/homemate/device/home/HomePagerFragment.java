/*
 * Shows one room of the home page: the room background image, a drifting camera view at the top,
 * and a two-column device grid whose header holds the scene grid and an energy reminder. This
 * fragment is passed as the view to a RoomDevicePresenter and a RoomScenePresenter, which are
 * built in onActivityCreated; setDevices and showSceneItems draw what they load. EventBus
 * table-change events trigger reloads, or are queued in pendingTableNames while the page is in the
 * background and replayed in onResume. The current camera device's drift flag in
 * CameraDriftManager sets cameraDrift, which controls visibility, padding, scene-grid height and
 * scroll-offset reporting. Long-press drags reorder devices and save their new sequence.
 */
package com.zenlavex.homemate.device.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.google.zxing.client.android.CaptureActivity;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.camera.CameraDriftManager;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.DeviceRegistry.ControllerManager;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.device.home.adapter.HeaderFooterAdapter;
import com.zenlavex.homemate.device.home.fastcontrol.AcPanelFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.BaseFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.ClotheShorseFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.FastControlListener;
import com.zenlavex.homemate.device.home.fastcontrol.VrvFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.curtain.PercentCurtainFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.floorheat.FloorHeatFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.hopemusic.HopeMusicFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.magiccube.MagicCubeAcFastControlFragment;
import com.zenlavex.homemate.device.home.fastcontrol.magiccube.MagicCubeFanFastControlFragment;
import com.zenlavex.homemate.device.manage.add.DeviceAddListActivity;
import com.zenlavex.homemate.device.music.MusicFastControlFragment;
import com.zenlavex.homemate.device.statistics.ScanStatistics;
import com.zenlavex.homemate.device.xinfeng.XinFengPanelFragment;
import com.zenlavex.homemate.event.AcStateEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.image.AppImageLoader;
import com.zenlavex.homemate.model.control.ControlCallback;
import com.zenlavex.homemate.dao.FamilyManager;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;
import com.zenlavex.homemate.scenelinkage.SceneItemInfo;
import com.zenlavex.homemate.scenelinkage.helper.ItemDragCallback;
import com.zenlavex.homemate.scenelinkage.helper.RecyclerItemListener;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DimensionUtil;
import com.zenlavex.homemate.util.StatusBarUtil;
import com.zenlavex.homemate.util.SystemInfoUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.VibrateUtil;
import com.zenlavex.homemate.view.custom.DriftCameraView;
import com.zenlavex.homemate.view.custom.WrapContentGridLayoutManager;
import com.zenlavex.homemate.view.custom.decoration.DividerGridItemDecoration;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Description : 首页-设备列表（每个房间）
 */
public class HomePagerFragment extends BaseFragment implements HomeContract.View2, FastControlListener, DeviceActionListener, ItemDragCallback.DragListener, ItemDragCallback.PositionListener {
    private RecyclerView deviceRecyclerView;
    private RecyclerView sceneRecyclerView;
    private View headerView;
    /**
     * Prompt shown when the room and family have no devices. While it is visible, or if it is
     * null, getScrollOffset reports 0.
     */
    private View scanQRCodeView;
    /**
     * The header, the device grid, the root view and the empty-space taps in both grids use this
     * listener. The first three copy it during the first onCreateView, so it must be set through
     * setLongClickListener before then.
     */
    private View.OnLongClickListener longClickListener;


    /**
     * Header wrapper around a HomeDeviceAdapter. It is created once, in the first setDevices call
     * that finds devices, and stays null while the room shows the empty prompt.
     */
    private HeaderFooterAdapter deviceAdapter;
    private SceneAdapter sceneAdapter;

    private DriftCameraView cameraDriftView;
    private RoomDevicePresenter roomPresenter;
    private RoomScenePresenter roomScenePresenter;
    /**
     * The quick-control dialog currently open. openDevice reads it so that only one dialog shows
     * at a time.
     */
    private BaseFastControlFragment fastControlFragment;

    private RoomScrollListener roomScrollListener;
    private RoomDeviceListener roomDeviceListener;
    private HomeCallback homeCallback;
    private EmptyStateListener emptyStateListener;

    /**
     * Device shown in cameraDriftView. handleRemovedDevice replaces it, moving the
     * CameraDriftManager drift flag from the old device to the new one.
     */
    private Device cameraDevice;
    private Room currentRoom;


    /**
     * Passed to the RoomDevicePresenter only in the first onActivityCreated, so setDataSource must
     * be called before that point.
     */
    private ControlCallback dataSource;
    private Set<String> extraKeys;
    private String roomName;


    private ImageView roomBackgroundView;
    private TextView energyRemindView;
    private TextView scanQRCodeTextView;

    private View rootView;
    private ItemDragCallback dragCallback;

    /**
     * Set when the header is added with the adapter. onRefresh writes the energy text only after
     * this, when no camera is shown.
     */
    private boolean headerAdded = false;
    /**
     * Read by updateCameraState to size the scene grid. It is false after an empty or null scene
     * list.
     */
    private boolean hasScene = true;
    //顶部摄像头控件是否显示，默认 true 显示。
    private boolean cameraDrift = true;
    /**
     * True only on the onCreateView pass that inflates the layout. onActivityCreated uses it to
     * choose between full setup and a plain reload.
     */
    private boolean firstCreate = false;
    /**
     * Table names received while the page was not in the foreground. onResume replays and clears
     * them; duplicates do no harm because handleTableChanges only checks contains.
     */
    private List<String> pendingTableNames = new ArrayList<>();

    private RecyclerView.OnScrollListener scrollListener;
    private GridSpacingDecoration gridSpacingDecoration;
    private RecyclerItemListener deviceTouchListener;
    private ItemTouchHelper sceneItemTouchHelper;
    private ItemTouchHelper deviceItemTouchHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives onDestroyView, so a later onCreateView reuses the same views,
        // listeners and decorations instead of adding them twice. onDestroy nulls rootView, so a
        // fragment created after that inflates again.
        if (rootView == null) {
            // 首次创建 View
            firstCreate = true;
            rootView = inflater.inflate(R.layout.fragment_home_pager, container, false);
            roomBackgroundView = rootView.findViewById(R.id.roomBackground);

            // Inflated without a parent. Its RecyclerView layout params are set in setDevices when
            // it becomes the adapter header.
            headerView = View.inflate(context, R.layout.fragment_home_pager_header, null);
            // 为 header 视图设置长按监听器 longClickListener
            headerView.setOnLongClickListener(longClickListener);
            energyRemindView = headerView.findViewById(R.id.energyRemindTextView);
            sceneRecyclerView = headerView.findViewById(R.id.gv_common_scene);


            // 其他布局控件，如：顶部cameraDrift
            cameraDriftView = rootView.findViewById(R.id.view_home_camera);
            // Called when the camera view is hidden. It clears this camera's drift flag, reloads
            // scenes and devices, and returns the grid to the top, reporting an offset of 0
            // through reportScrollOffset(true).
            cameraDriftView.setHideCameraDriftView(new DriftCameraView.HideCameraDriftView() {
                @Override
                public void hideDriftView() {
                    AppLogger.info().reset();
                    if (cameraDevice == null) {
                        return;
                    }
                    AppLogger.info().write(cameraDevice.getDeviceName() + " drift false");
                    CameraDriftManager.setCameraDrift(cameraDevice.getDeviceId(), false);
                    reloadData();
                    if (deviceRecyclerView != null) {
                        // 滚动到顶部
                        deviceRecyclerView.scrollToPosition(0);
                        reportScrollOffset(true);
                    }
                }
            });

            deviceRecyclerView = rootView.findViewById(R.id.deviceGridView);
            deviceTouchListener = new RecyclerItemListener(deviceRecyclerView) {
                @Override
                public void onItemLongClick(RecyclerView.ViewHolder vh, View view) {
                    // getAdapterPosition returns -1 for a holder with no position. The range
                    // checks then keep drags inside the device slots set by setDevices, so the
                    // header cannot be dragged.
                    int position = vh.getAdapterPosition();
                    // 当项目位置在拖动范围内 启动拖动操作，并通过 VibrateUtil.vibrate 提供长按反馈
                    if (position > -1 && position >= dragCallback.getRangeStart() && position <= dragCallback.getRangeEnd()) {
                        deviceItemTouchHelper.startDrag(vh);
                        VibrateUtil.vibrate(activity);
                    }
                }

                @Override
                public void onItemEmptySpaceClick() {
                    // A tap on empty grid space is forwarded as a long click with a null view, so
                    // the listener must accept null.
                    if (longClickListener != null) {
                        longClickListener.onLongClick(null);
                    }
                }

                @Override
                public void onItemClick(RecyclerView.ViewHolder vh) {
                }
            };

            // 显示"当前房间为空，添加设备"
            scanQRCodeView = rootView.findViewById(R.id.scanQRCodeAddDevice);
            scanQRCodeTextView = rootView.findViewById(R.id.scanQRCodeAddDeviceText);

            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Every scroll step recomputes the offset. reportScrollOffset ignores it while
                    // the camera is shown.
                    reportScrollOffset(false);
                    super.onScrolled(recyclerView, dx, dy);
                }
            };

            // 添加间距
            int dimension = getResources().getDimensionPixelSize(R.dimen.margin_9dp);
            gridSpacingDecoration = new GridSpacingDecoration(dimension);
            deviceRecyclerView.addItemDecoration(gridSpacingDecoration);

            deviceRecyclerView.setOnLongClickListener(longClickListener);

            // 2列布局
            WrapContentGridLayoutManager deviceLayoutManager = new WrapContentGridLayoutManager(context,2);
            deviceRecyclerView.setLayoutManager(deviceLayoutManager);
            deviceRecyclerView.addOnScrollListener(scrollListener);
            // 用于实现长按项目进行拖动的功能
            dragCallback = new ItemDragCallback(this);
            deviceItemTouchHelper = new ItemTouchHelper(dragCallback);
            deviceItemTouchHelper.attachToRecyclerView(deviceRecyclerView);
            deviceRecyclerView.addOnItemTouchListener(deviceTouchListener);

            rootView.setOnLongClickListener(longClickListener);
            // cameraDrift starts true, so the first padding leaves no top padding on the grid.
            // updateCameraState recomputes the padding once a camera state is known.
            updatePadding(cameraDrift);

        } else {
            firstCreate = false;
            AppLogger.info().warn("Don't refresh again.");
        }

        // 对应：onDestroy() 中 EventBus.getDefault().unregister(this);
        try {
            // Registration runs on every onCreateView, including view reuse. It is paired with the
            // single unregister in onDestroy. The catch logs a failed registration so that it does
            // not stop the view from being returned.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.error().record(e);
        }
        setupRootView(rootView);
        return rootView;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Each time the page becomes visible, the camera energy light or the energy reminder is
        // refreshed.
        onRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cameraDriftView != null) {
            cameraDriftView.refreshView();
        }
        // Applies the table changes that were queued while this page was in the background. The
        // list is then emptied so they are not applied again.
        handleTableChanges(pendingTableNames);
        pendingTableNames.clear();
    }

    // 调整 Home pager 布局的内边距，特别是在存在状态栏的情况下
    private void updatePadding(boolean isCameraDrift) {
        // Padding is changed only when the status bar is translucent, because otherwise content
        // already starts below it.
        if (!StatusBarUtil.isTranslucent()) {
            return;
        }
        Context context = ViHomeApplication.getContext();
        if (context == null) {
            AppLogger.info().warn("activity is null.");
            return;
        }
        int statusBarHeight = SystemInfoUtil.getStatusBarHeight(context);
        cameraDriftView.setPadding(0, statusBarHeight, 0, 0);
        // Example: with a status bar height of 60 px, the camera view gets 60 px of top padding.
        // The grid gets 0 px when the camera is shown, since the camera view sits above it, and 60
        // px when it is hidden. Its bottom padding is always the main_tag_height dimension.
        int paddingTop = isCameraDrift ? 0 : statusBarHeight;
        int tagHeight = (int) context.getResources().getDimension(R.dimen.main_tag_height);
        int paddingBottom = tagHeight;
        deviceRecyclerView.setPadding(0, paddingTop, 0, paddingBottom);

        AppLogger.info().write("paddingTop:" + paddingTop
                + ",paddingBottom:" + paddingBottom
                + ",isCameraDrift:" + isCameraDrift);
    }

    /**
     * Must be called before onCreateView first runs. Afterwards only the scene grid's empty-space
     * handler, which reads the field at tap time, sees a new value.
     */
    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        AppLogger.info().write("mRoomName:" + roomName + ",this:" + this);

        // 根据首次创建和存在的 RoomDevicePresenter 状态执行相应操作。
        if (firstCreate) {
            // Full setup on first creation. It reads the serialized "room" argument, builds the
            // device presenter with the data source set earlier, then the scene presenter, and
            // loads the background and scenes.
            scanQRCodeTextView.setOnClickListener(this);
            currentRoom = (Room) getArguments().getSerializable("room");

            if (currentRoom != null) {
                // Re-reads the room by id so the page uses the stored record, not the copy
                // serialized into the arguments.
                currentRoom = RoomDao.getInstance().getRoom(currentRoom.getRoomId());
            }
            roomPresenter = new RoomDevicePresenter(this, activity, currentRoom, familyId, userId);
            roomPresenter.setDeviceController(dataSource, extraKeys);
            roomPresenter.onStart();


            roomScenePresenter = new RoomScenePresenter(activity, this, getFragmentManager());
            // 加载 room 背景
            updateRoomBackground(currentRoom);
            // 加载房间中的场景
            if (currentRoom != null) {
                roomName = currentRoom.getRoomName();
                refreshScenes();
            } else {
                // With no room, the fragment's own string becomes the name used in log lines.
                roomName = this.toString();
            }
        } else {
            if (roomPresenter != null) {
                // A reused view keeps its presenters, so only scenes and devices are reloaded.
                reloadData();
            }
        }
        if (roomPresenter != null) {
            // Runs on both paths, after the presenter exists.
            roomPresenter.registerListeners();
        }
    }

    public void setDataSource(ControlCallback callback, Set<String> keys) {
        this.dataSource = callback;
        this.extraKeys = keys;
    }

    public Room getRoom() {
        return currentRoom;
    }

    /**
     * Only updates the field and the background. Presenters built earlier keep the room they were
     * given.
     */
    public void setRoom(Room room) {
        this.currentRoom = room;
        // 设置 Home pager 的背景
        updateRoomBackground(room);
    }

    // 作用：此函数负责展示设备列表及其状态
    @Override
    public void setDevices(List<Device> devices, List<Device> otherDevices, Map<String, DeviceStatus> statusMap, boolean isRefresh) {

        AppLogger.info().write("devices:" + devices);
        AppLogger.info().write("otherDevices:" + otherDevices);
        AppLogger.info().write("isRefresh:" + isRefresh);
        AppLogger.info().write("headerAndFooterWrapper:" + deviceAdapter);

        DeviceManager deviceManager = DeviceManager.getInstance();

        // 显示“当前房间无设备”的界面
        if (CollectionUtil.isEmpty(devices) && deviceManager.isFamilyEmpty(familyId)) {
            if (FamilyManager.isAdmin()) {
                scanQRCodeView.setVisibility(View.VISIBLE);
                // Scanning counts as enabled when no app setting is loaded. Otherwise any
                // scanBarEnable value other than 0 enables it.
                boolean mScanEable = true;
                if (ViHomeApplication.sAppSetting != null) {
                    int scanBarEnable = ViHomeApplication.sAppSetting.getScanBarEnable();
                    mScanEable = scanBarEnable != 0;
                }

                // The scan label is used only in simplified Chinese with scanning enabled. onClick
                // applies the same test to choose between the scanner and the device list.
                if (SystemInfoUtil.isSimplifiedChinese() && mScanEable) {
                    scanQRCodeTextView.setText(R.string.qr_scanning_device);
                    AppLogger.warn().write("mRoomName:" + roomName + ",qr_scanning_device");
                } else {
                    scanQRCodeTextView.setText(R.string.device_add);
                    AppLogger.warn().write("mRoomName:" + roomName + ",device_add");
                }
            } else {
                scanQRCodeView.setVisibility(View.GONE);
                AppLogger.warn().write("mRoomName:" + roomName + ",不是家庭管理员，不能添加设备");
            }
            deviceRecyclerView.setVisibility(View.GONE);
            if (emptyStateListener != null) {
                emptyStateListener.onEmptyChanged(true);
            }
        } else {
            // 顯示设备列表。
            scanQRCodeView.setVisibility(View.GONE);
            deviceRecyclerView.setVisibility(View.VISIBLE);

            if (deviceAdapter == null) {
                // This local HomeDeviceAdapter shadows the field. The field receives the
                // HeaderFooterAdapter that wraps it.
                HomeDeviceAdapter deviceAdapter = new HomeDeviceAdapter(context, roomPresenter);
                // 创建 HeaderAndFooterWrapper 容器，用于添加头和尾视图。
                this.deviceAdapter = new HeaderFooterAdapter<>(deviceAdapter);
                this.deviceAdapter.addHeaderView(headerView);

                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                );
                headerView.setLayoutParams(layoutParams);

                // The header is added once, with the adapter, so later setDevices calls neither
                // add it again nor reset the flag.
                headerAdded = true;
                deviceRecyclerView.setAdapter(this.deviceAdapter);
            }
            if (emptyStateListener != null) {
                emptyStateListener.onEmptyChanged(false);
            }
        }


        // 上报当前的滚动偏移量。
        reportScrollOffset(false);

        if (deviceAdapter != null) {
            // 设置拖动范围
            int rangeStart = this.deviceAdapter.getHeaderCount();
            int rangeEnd = this.deviceAdapter.getItemCount() - this.deviceAdapter.getFooterCount() - 1;

            if (!roomPresenter.getFamilyDevices().isEmpty()) {
                rangeEnd = rangeEnd - 1;
            }
            dragCallback.setRange(rangeStart, rangeEnd);
            // Rebinds everything after a setDevices call, because the presenter's list may have
            // changed in any way.
            deviceAdapter.notifyDataSetChanged();
        } else {
            AppLogger.info().warn("headerAndFooterWrapper is null.");
        }
        // 记录日志，表示房间设备已经初始化。
        AppLogger.info().write("Inited " + roomName + " room devices");
    }

    // 作用：根据拖动结果调整设备顺序并更新适配器。
    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        AppLogger.info().record("fromPosition:" + fromPosition + ",toPosition:" + toPosition);
        if (deviceAdapter == null) {
            AppLogger.info().error("headerAndFooterWrapper is null.");
            return;
        }

        // 获取设备信息
        List<Device> devices = roomPresenter.getDevices();
        // Drag positions include the header, so the header count is subtracted to get indices into
        // the presenter's device list.
        fromPosition = fromPosition - deviceAdapter.getHeaderCount();
        toPosition = toPosition - deviceAdapter.getHeaderCount();

        // 移动项目数据
        Device fromObject = devices.get(fromPosition);

        // 根据移动方向交换元素
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(devices, i, i + 1);
            }
        } else if (fromPosition > toPosition) {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(devices, i, i - 1);
            }
        }

        // 放置移动的对象到目标位置
        devices.set(toPosition, fromObject);
        AppLogger.info().write("devices:" + devices);

        // 更新适配器
        deviceAdapter.notifyItemMoved(fromPosition + deviceAdapter.getHeaderCount(), toPosition + deviceAdapter.getHeaderCount());


        // 保存设备信息
        List<String> deviceIds = new ArrayList<>();
        // Sequences are renumbered from 1 in list order before saving. After the move in the
        // example above, B gets 1, C gets 2 and A gets 3. The presenter gets the new id order.
        for (int i = 0; i < devices.size(); i++) {
            Device item = devices.get(i);
            item.setSequence(i + 1);
            deviceIds.add(item.getDeviceId());
        }
        DeviceManager.getInstance().saveDevices(devices);
        roomPresenter.setDeviceIds(deviceIds);
        // Posts a widget update event, so widgets can pick up the new device order.
        EventBus.getDefault().post(new WidgetUpdateEvent(0));
    }

    @Override
    public void onPositionChanged(int position) {
        AppLogger.info().write("position:" + position);
    }


    @Override
    public void onRefresh() {
        try {
            int remidCount = DeviceManager.getInstance().getRemindCount(familyId);
            AppLogger.info().write("mRoomName:" + roomName + ",remidCount:" + remidCount + ",isCameraDrift:" + cameraDrift + ",headerIsAdd:" + headerAdded);
            // 刷新当前camera view
            if (cameraDrift) {
                energyRemindView.setVisibility(View.GONE);
                cameraDriftView.refreshEnergyLight(remidCount);
            } else if (energyRemindView != null && headerAdded) {
                // A count of 0 or less uses INVISIBLE, not GONE, so the header keeps its space.
                if (remidCount <= 0) {
                    energyRemindView.setVisibility(View.INVISIBLE);
                } else {
                    energyRemindView.setText(String.format(getString(R.string.energy_remind_tips4), remidCount));
                    energyRemindView.setVisibility(View.VISIBLE);
                    // The room presenter handles taps on the reminder text.
                    energyRemindView.setOnClickListener(roomPresenter);
                }
            }
        } catch (Exception e) {
            AppLogger.info().record(e);
        }
    }


    // 作用：设置 Home pager 房间背景
    public void updateRoomBackground(Room room) {
        // The background view is looked up again if the field was lost while the root view still
        // exists.
        if (roomBackgroundView == null && rootView != null) {
            AppLogger.verbose().record("重新获取背景控件");
            roomBackgroundView = rootView.findViewById(R.id.roomBackground);
        }
        if (roomBackgroundView == null || room == null) {
            AppLogger.info().warn("roomBackground is null." + "room:" + room);
            return;
        }

        int roomType = room.getRoomType();
        String roomImgUrl = room.getImgUrl();
        Context appContext = ViHomeApplication.getContext();
        // The path comes from the room type and image URL. When that file is missing, a bitmap
        // from the same inputs is used instead, and if that is null the background is left
        // unchanged.
        String roomImagePath = RoomImageUtil.getRoomImagePath(appContext, roomType, roomImgUrl, RoomImageUtil.ImageType.ROOM_BG);
        File file = new File(roomImagePath);

        AppLogger.info().write("Set room image " + file);

        // 如果背景图片文件不存在，直接获取房间图片
        if (!file.exists()) {
            Bitmap roomBitmap = RoomImageUtil.getRoomBitmap(roomType, roomImgUrl);
            if (roomBitmap != null) {
                // 房间图片文件不存在，直接裁剪并显示图片
                AppLogger.info().write("房间图片文件不存在，直接裁剪并显示图片");
                roomBackgroundView.setImageBitmap(roomBitmap);
            } else {
                AppLogger.info().warn("房间图片文件不存在，获取不到房间图片");
            }
        } else {
            // 房间图片文件存在背景，则直接加载显示
            AppImageLoader.getInstance().display("file://" + roomImagePath, roomBackgroundView);

        }
    }

    public void scrollBackground(int xOffset) {
        // Offsets from the pager are applied only to the page in the foreground.
        if (!isForeground()) {
            //当前页面不在前台不设置背景
            return;
        }
        // Scrolls the background content sideways, so the background moves with the pager.
        roomBackgroundView.scrollTo(xOffset, 0);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the empty-room prompt is handled here; other clicks go to the base class only.
        switch (v.getId()) {
            case R.id.scanQRCodeAddDeviceText:
                ScanStatistics.report();
                boolean needScan = true;
                // The scanner opens only in simplified Chinese with scanning enabled. Every other
                // case falls through to the device add list.
                if (SystemInfoUtil.isSimplifiedChinese()) {
                    if (ViHomeApplication.sAppSetting != null) {
                        int scanBarEnable = ViHomeApplication.sAppSetting.getScanBarEnable();
                        needScan = scanBarEnable != 0;
                    }

                    if (needScan) {
                        startActivity(new Intent(context, CaptureActivity.class));
                        return;
                    }
                }
                startActivity(new Intent(context, DeviceAddListActivity.class));
                break;
        }
    }

    // 作用：刷新指定位置的设备项
    @Override
    public void refreshItem(int position) {
        AppLogger.info().write("MainAnim-mRoomName:" + roomName + ",position:" + position);
        // -1 means no item. The "refresh" payload lets RecyclerView pass it to the holder for a
        // partial rebind, not a full one.
        if (deviceAdapter == null || position == -1) {
            return;
        }
        // 加 1 跳过头部视图
        deviceAdapter.notifyItemChanged(position + 1, "refresh");
    }

    // 作用：交给 homeCallback 处理指定 position
    @Override
    public void setLoadingVisibility(int position) {
        // Forwards the position to homeCallback's scrollToPosition. Nothing happens when no
        // callback is set.
        if (homeCallback != null) {
            homeCallback.scrollToPosition(position);
        }
    }


    @Override
    public void showTip(String str) {
        ToastUtil.show(str);
    }

    // 作用：根据设备类型弹出对应的快捷控制面板。
    @Override
    public void openDevice(Device device) {
        AppLogger.info().write(device);
        if (device == null) {
            return;
        }
        // A dialog that is visible or still added blocks a new one, so taps during a show or
        // dismiss do not stack dialogs.
        if (fastControlFragment != null && (fastControlFragment.isVisible() || fastControlFragment.isAdded())) {
            AppLogger.info().warn("dialogfragment is showing");
            return;
        }
        int deviceType = device.getDeviceType();
        // Cleared before the switch, so a device type with no case leaves it null and no dialog
        // opens.
        fastControlFragment = null;
        switch (deviceType) {
            // All of these type codes open the percent curtain panel.
            case 3:
            case 4:
            case 8:
            case 34:
            case 35:
            case 37:
            case 39:
            case 42:
            case 70:
            case 73:
            case 74:
            case 75:
            case 76:
            case 105:
            case 106:
            case 109:
            case 110:
            case 111:
            case 118:
            case 126:
            case 127:
                fastControlFragment = new PercentCurtainFastControlFragment();
                break;
            case 36:
                // Type 36 opens one of two panels, chosen by ControllerManager.isVrv.
                if (ControllerManager.isVrv(device)) {
                    fastControlFragment = new VrvFastControlFragment();
                } else {
                    fastControlFragment = new AcPanelFastControlFragment();
                }
                break;
            case 112:
                fastControlFragment = new FloorHeatFastControlFragment();
                break;
            case 108:
                fastControlFragment = new XinFengPanelFragment();
                break;
            case 5:
                fastControlFragment = new MagicCubeAcFastControlFragment();
                break;
            case 58:
                fastControlFragment = new MagicCubeFanFastControlFragment();
                break;
            case 52:
                fastControlFragment = new ClotheShorseFastControlFragment();
                break;
            case 120:
            case 128:
                fastControlFragment = new MusicFastControlFragment();
                break;
            case 57:
                fastControlFragment = new HopeMusicFastControlFragment();
                break;
        }
        // Each panel reports back to this fragment and receives the device as the serializable
        // "device" argument.
        if (fastControlFragment != null) {
            fastControlFragment.setListener(this);
            Bundle bundle = new Bundle();
            bundle.putSerializable("device", device);
            fastControlFragment.setArguments(bundle);
            fastControlFragment.show(getFragmentManager(), "");
        }
    }

    @Override
    public void onLoadingDone() {

    }

    @Override
    public void refreshAll() {
        reloadData();
    }

    @Override
    public void refreshAdapter() {
        if (deviceAdapter != null) {
            deviceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDeviceControl(Device device) {
        // Any device control forwards position 0 through setLoadingVisibility.
        setLoadingVisibility(0);
    }

    // 此函数负责展示摄像头设备的状态
    @Override
    public void handleRemovedDevice(Device device, boolean isClickArrow) {
        AppLogger.info().write("mRoomName:" + roomName + ",device:" + device + ",mCameraDevice:" + cameraDevice + ",isClickArrow:" + isClickArrow);
        // Sets the camera device for the camera view. The old camera's drift flag is cleared and
        // the new camera's flag is set, so at most one device from this page is marked drift here.
        if (cameraDevice == null) {
        } else {
            AppLogger.info().write(cameraDevice.getDeviceName() + " drift false");
            CameraDriftManager.setCameraDrift(cameraDevice.getDeviceId(), false);
        }
        cameraDevice = device;
        if (cameraDevice != null) {
            CameraDriftManager.setCameraDrift(cameraDevice.getDeviceId(), true);
        }
        // With isClickArrow, the grid returns to the top and an offset of 0 is reported.
        if (isClickArrow && deviceRecyclerView != null) {
            // 滚动到顶部
            deviceRecyclerView.scrollToPosition(0);
            reportScrollOffset(true);
        }
        cameraDriftView.setHomeMateDevice(cameraDevice, isClickArrow);
        // updateCameraState must run before onRefresh, because onRefresh uses the new cameraDrift
        // value to choose between the camera light and the header text.
        updateCameraState();
        onRefresh();
    }

    @Override
    public void showDeviceProperties(String deviceId, String deviceModel, List<DevicePropertyStatus> properties) {

    }

    public void setHomeCallback(HomeCallback homeCallback) {
        this.homeCallback = homeCallback;
    }

    // 作用：根据给定的宽度补齐item，第一个item（头部）不设置间距
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Adapter position 0, the header, gets no offsets. Example with spacing 18 px:
            // position 2 (even) gets left 9 px and right 18 px, position 3 (odd) gets left 18 px
            // and right 9 px, and both get 18 px at the bottom.
            int position = parent.getChildAdapterPosition(view);
            if (parent.getChildAdapterPosition(view) != 0) {
                // 设置底部间距
                outRect.bottom = spacing;
                boolean isEvenPosition = (position % 2 == 0);
                // 根据 position 奇偶性设置左边距和右边距
                outRect.left = isEvenPosition ? spacing / 2 : spacing;
                outRect.right = isEvenPosition ? spacing : spacing / 2;
            }
        }
    }

    // 作用：上报 设备列表的 滚动偏移量 scrollOffset
    public void reportScrollOffset(boolean resetFullScreenOffset) {
        // Nothing is reported while the camera view is shown, or before the listener and presenter
        // exist.
        if (roomScrollListener == null || roomPresenter == null || cameraDrift) {
            return;
        }
        // true reports 0 for the room instead of measuring the grid.
        if (resetFullScreenOffset) {
            roomScrollListener.onScrollChanged(roomPresenter.getRoom(), 0);
        } else {
            int scrollOffset = getScrollOffset();
            roomScrollListener.onScrollChanged(roomPresenter.getRoom(), scrollOffset);
        }
    }

    // 作用：返回 设备列表 的滚动偏移量
    private int getScrollOffset() {
        // Returns 0 when the grid or its layout manager is missing, or when the empty prompt is
        // null or visible. Once the first visible position is past 0 (the header has scrolled
        // away), it returns Integer.MAX_VALUE, otherwise the pixel scroll offset. The cast
        // requires a LinearLayoutManager or a subclass of it.
        int scrollOffset =
                (deviceRecyclerView == null
                        || deviceRecyclerView.getLayoutManager() == null
                        || (scanQRCodeView == null || scanQRCodeView.getVisibility() == View.VISIBLE)) ?
                        0
                        : (((LinearLayoutManager) deviceRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() > 0) ?
                        // 判断第一个可见项的位置 > 0
                        Integer.MAX_VALUE :
                        // 否则 获取 deviceRecyclerView 的垂直滚动偏移量
                        deviceRecyclerView.computeVerticalScrollOffset();
        return scrollOffset;
    }

    public void setRoomScrollListener(RoomScrollListener roomScrollListener) {
        this.roomScrollListener = roomScrollListener;
    }

    /**
     * Receives the scroll offset of the room's device grid from reportScrollOffset.
     */
    interface RoomScrollListener {
        void onScrollChanged(Room currentRoom, int offset);
    }


    public void setRoomDeviceListener(RoomDeviceListener roomDeviceListener) {
        this.roomDeviceListener = roomDeviceListener;

    }

    /**
     * Called by updateCameraState only when cameraDrift changes value.
     */
    interface RoomDeviceListener {
        void onRoomDeviceChanged(Room currentRoom, Device cameraDevice);
    }

    public void setEmptyStateListener(EmptyStateListener emptyStateListener) {
        this.emptyStateListener = emptyStateListener;
    }

    /**
     * Receives true when setDevices shows the empty prompt and false when it shows the grid.
     */
    interface EmptyStateListener {
        void onEmptyChanged(boolean isRoomEmpty);
    }

    // 作用：显示场景列表
    @Override
    public void showSceneItems(List<SceneItemInfo> data) {
        AppLogger.info().write("mRoomName:" + roomName + ",sceneItemInfos:" + data);

        // 是否为空
        if (data != null && !data.isEmpty()) {
            hasScene = true;
            // Home pager 的 场景控件
            if (sceneAdapter == null) {

                sceneAdapter = new SceneAdapter(data, roomScenePresenter);
                sceneRecyclerView.setHasFixedSize(true);

                // 设置项目的外间距
                int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.margin_x6);
                sceneRecyclerView.addItemDecoration(new DividerGridItemDecoration(1, dimensionPixelSize, getResources().getColor(R.color.transparent)));
                // 设置 列间距
                sceneRecyclerView.addItemDecoration(new DividerGridItemDecoration(0, 8, getResources().getColor(R.color.transparent)));

                // Scene drags use their own callback built on the adapter, with this fragment as
                // its drag listener.
                ItemDragCallback callback = new ItemDragCallback(sceneAdapter);
                sceneItemTouchHelper = new ItemTouchHelper(callback.setDragListener(this));
                sceneAdapter.refresh();

                setupSceneList();
            } else {
                // Later lists reuse the adapter, attaching it again only if the grid has no
                // adapter.
                if (sceneRecyclerView.getAdapter() == null) {
                    setupSceneList();
                }
                sceneAdapter.setData(data);
            }
        } else {
            // An empty or null list still goes to an existing adapter so the old scenes are
            // cleared.
            if (sceneAdapter != null) {
                hasScene = false;
                sceneAdapter.setData(data);
            } else {
                hasScene = false;
            }
        }
    }

    private void setupSceneList() {
        // Without the application context the scene grid is left without an adapter, so the next
        // non-empty list retries the attach.
        Context context = ViHomeApplication.getContext();
        if (context == null) {
            AppLogger.info().warn("activity is null.");
            return;
        }
        sceneRecyclerView.setAdapter(sceneAdapter);
        // Scenes use a four-column grid.
        sceneRecyclerView.setLayoutManager(new WrapContentGridLayoutManager(context, 4));
        if (sceneItemTouchHelper != null) {
            sceneItemTouchHelper.attachToRecyclerView(sceneRecyclerView);
        }

        // A long press on a scene starts a drag and vibrates, with no range check. An empty-space
        // tap goes to the shared long-click listener with a null view.
        sceneRecyclerView.addOnItemTouchListener(new RecyclerItemListener(sceneRecyclerView) {
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh, View view) {
                if (sceneItemTouchHelper != null) {
                    sceneItemTouchHelper.startDrag(vh);
                }
                VibrateUtil.vibrate(activity);
            }

            @Override
            public void onItemEmptySpaceClick() {
                AppLogger.trace().write("mRoomName:" + roomName + ",gv_common_scene onItemEmptySpaceClick=" + currentRoom.getRoomName());
                if (longClickListener != null) {
                    longClickListener.onLongClick(null);
                }
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Releases both presenters and drops the adapters, listeners and views. rootView is also
        // nulled, so a later onCreateView inflates a fresh layout.
        AppLogger.verbose().record("HomePagerFragment onDestroy");
        // RoomPresenter
        if (roomPresenter != null) {
            roomPresenter.release();
            roomPresenter = null;
        }
        // RoomScenePresenter
        if (roomScenePresenter != null) {
            roomScenePresenter.release();
            roomScenePresenter = null;
        }
        sceneAdapter = null;
        dragCallback = null;
        deviceAdapter = null;


        cameraDriftView = null;

        // Listeners and the decoration are removed before their fields are nulled.
        if (deviceRecyclerView != null) {
            deviceRecyclerView.removeOnScrollListener(scrollListener);
            deviceRecyclerView.removeOnItemTouchListener(deviceTouchListener);
            deviceRecyclerView.removeItemDecoration(gridSpacingDecoration);
        }
        // Clears the click listeners that pointed at this fragment and at the presenter.
        scanQRCodeTextView.setOnClickListener(null);
        energyRemindView.setOnClickListener(null);

        scrollListener = null;
        deviceTouchListener = null;
        gridSpacingDecoration = null;
        deviceRecyclerView = null;


        // Drops the background image and drawable from the view.
        if (roomBackgroundView != null) {
            roomBackgroundView.setImageDrawable(null);
            roomBackgroundView.setBackgroundDrawable(null);
        }
        rootView = null;

        // 对应：onCreateView() 中 EventBus.getDefault().register(this);
        try {
            // Paired with the register call in onCreateView.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.error().record(e);
        }

        super.onDestroy();
    }

    /**
     * Any AC state event reloads scenes and devices.
     */
    public void onEventMainThread(AcStateEvent acStateEvent) {
        reloadData();
    }

    // 作用：根据ViewEvent更新Home pager 中的内容
    public final void onEventMainThread(ViewEvent pagerViewEvent) {
        AppLogger.trace().write("mRoomName:" + roomName + ",pagerViewEvent=" + pagerViewEvent);
        // Load type 11 only rebinds the current device list. Every other type is handled by the
        // names of the changed tables.
        if (pagerViewEvent.loadDataType == 11) {
            if (deviceAdapter != null) {
                deviceAdapter.notifyDataSetChanged();
            }
        } else {
            // Events with no table names are ignored.
            if (!CollectionUtil.isNotEmpty(pagerViewEvent.tableNames)) {
                return;
            }
            // Background pages queue the names instead of reloading now, and onResume replays
            // them.
            if (isForeground()) {
                handleTableChanges(pagerViewEvent.tableNames);
            } else {
                AppLogger.info().write("首页-设备页面不在前台，不刷新页面，记录变化的表");
                pendingTableNames.addAll(pagerViewEvent.tableNames);
            }

        }
    }

    private void handleTableChanges(List<String> tableNames) {
        // Only the first matching branch runs, in this order: device or deviceStatus, then scene,
        // then messagePush, then doorUserBind. The scene branch does not reload devices; it
        // refreshes scenes, camera state and the energy display. A list with none of these names
        // changes nothing.
        AppLogger.info().write("tableNames:" + tableNames);
        // refresh device
        if (tableNames.contains("device")
                || tableNames.contains("deviceStatus")) {
            reloadData();
        }
        // refresh scene
        else if (tableNames.contains("scene")) {
            refreshScenes();
            updateCameraState();
            onRefresh();
        }
        // messagePush 表变化
        else if (tableNames.contains("messagePush")) {
            reloadData();
        }
        // doorUserBind 表变化
        else if (tableNames.contains("doorUserBind")) {
            reloadData();
        }
    }

    public void reloadData() {
        AppLogger.debug().record("mRoomName:" + roomName + ",this:" + this);
        // Scenes load first, then devices, with the refresh flag set to true.
        refreshScenes();
        if (roomPresenter != null) {
            roomPresenter.loadDevices(true);
        }
    }

    public void refreshScenes() {
        // Needs both the scene presenter and a room, so nothing loads before onActivityCreated or
        // without a room.
        if (roomScenePresenter != null && currentRoom != null) {
            roomScenePresenter.loadScenes(currentRoom.getRoomId());
        } else {
            AppLogger.info().warn("mRoomScenePresenter is null.");
        }
    }

    private void updateCameraState() {
        // The old value is kept so roomDeviceListener is told only when cameraDrift changes.
        boolean isCameraDrift = cameraDrift;
        cameraDrift = cameraDevice != null &&
                //判断 指定 deviceId 的 状态
                CameraDriftManager.isCameraDrift(cameraDevice.getDeviceId());

        AppLogger.info().write("roomName:" + roomName + "，isCameraDrift:" + cameraDrift + ",mHasScene:" + hasScene + ",mCameraDevice:" + cameraDevice);
        //刷新摄像头界面可见
        if (cameraDriftView != null) {
            cameraDriftView.setVisibility(cameraDrift ? View.VISIBLE : View.GONE);
        }
        //摄像头显示时不显示能耗控件
        energyRemindView.setVisibility(!cameraDrift ? View.VISIBLE : View.GONE);

        //根据是否有摄像头调整 场景布局
        int height = DimensionUtil.dpToPx(context, cameraDrift && (!hasScene) ? 20 : 160);
        // Scene grid size by case: camera shown with no scenes gives 20 dp high with no top
        // margin; camera shown with scenes gives 136 dp with a 20 dp margin; no camera gives 160
        // dp with a 20 dp margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height);
        layoutParams.setMargins(0, cameraDrift ? 0 : DimensionUtil.dpToPx(context, 20), 0, 0);
        if (cameraDrift && hasScene) {
            layoutParams.height = DimensionUtil.dpToPx(context, 136);
            layoutParams.setMargins(0, DimensionUtil.dpToPx(context, 20), 0, 0);
        }

        // 让 更新后的布局参数生效
        sceneRecyclerView.setLayoutParams(layoutParams);

        if (isCameraDrift != cameraDrift && roomDeviceListener != null) {
            roomDeviceListener.onRoomDeviceChanged(currentRoom, cameraDevice);
        }
        // Grid padding is recomputed each time, because the top padding depends on cameraDrift.
        updatePadding(cameraDrift);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (cameraDriftView != null) {
            // Playback stops whenever the fragment stops.
            cameraDriftView.stopPlay(false, false);
        }
    }


}
