/*
 * Shows the management screen for a family's MixPad devices: a drop-down menu that lists the
 * family's devices by room, a panel of feature entries, and a banner carousel. On creation it
 * builds the device list and picks the selection, which is the saved device id or else the first
 * item. It then asks MixpadServiceLoader for the service description, and the callback fills the
 * banners and toggles the music and voice-call entries. The field device holds the shared
 * selection that feature entries, banner links and the settings button pass on as the "device"
 * extra. onResume re-checks that device against DeviceManager and either refreshes it, reselects a
 * still-known device or finishes.
 */
package com.zenlavex.homemate.user.mixpadmanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MixpadService;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.bo.item.RoomItem;
import com.zenlavex.homemate.cache.DeviceStatusRequester;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.device.manage.MixPadKeySetActivity;
import com.zenlavex.homemate.device.mixpad.MixPadBindActivity;
import com.zenlavex.homemate.device.mixpad.MixPadDeviceUtils;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.scenelinkage.individuation.IndividuationActivity;
import com.zenlavex.homemate.user.DeviceListAdapter;
import com.zenlavex.homemate.user.mixpadmanager.music.MusicStatusChecker;
import com.zenlavex.homemate.user.store.StoreActivity;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.LowSystemVersionUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.RegionUtil;
import com.zenlavex.homemate.util.RoomUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.SystemInfoUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.banner.Banner;
import com.zenlavex.homemate.view.banner.CustomData;
import com.zenlavex.homemate.view.banner.CustomViewHolder;
import com.zenlavex.homemate.view.banner.holder.BannerViewHolder;
import com.zenlavex.homemate.view.banner.holder.HolderCreator;
import com.zenlavex.homemate.view.banner.listener.OnBannerClickListener;
import com.zenlavex.homemate.view.custom.MixpadFilterMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 平板管理页面
 */
public class MixpadManagerActivity extends BaseActivity implements View.OnClickListener, MixpadManagerContract.ServiceCallback, OnBannerClickListener, MixpadFilterMenu.OnPopViewListener, MixpadFilterMenu.OnTopClickListener {
    private LinearLayout deviceLayout;
    private LinearLayout sceneLayout;
    private LinearLayout musicLayout;
    private LinearLayout voiceCallLayout;
    private LinearLayout voiceSkillsLayout;
    private LinearLayout personaliseLayout;
    private LinearLayout keyboardLayout;
    private LinearLayout housekeeperLayout;
    private LinearLayout applicationsLayout;
    /**
     * Indicator dots, one per shown banner, rebuilt on each loadBanners and filled only when two
     * or more banners are shown; onPageSelected indexes it by page modulo the banner count.
     */
    private List<ImageView> indicatorViews = new ArrayList<>();
    private List<View> tabViews = new ArrayList<>();
    private Banner banner;
    /**
     * Image data handed to the banner widget; after loadBanners it lines up index by index with
     * banners.
     */
    private ArrayList<CustomData> bannerItems;
    /**
     * After loadBanners this holds only the banners that got an image, in display order, so
     * onBannerClick can look one up by its page position.
     */
    private List<MixpadService.Banner> banners;
    private LinearLayout indicatorLayout;
    /**
     * firstImageRes marks the dot of the current page and secondImageRes marks every other dot.
     */
    private int firstImageRes = R.drawable.carousel_2;
    private int secondImageRes = R.drawable.carousel_1;
    /**
     * Last page reported by onPageSelected, used to reset that page's dot to the inactive image.
     */
    private int currentPage = 0;
    private MixpadServiceLoader serviceLoader;
    /**
     * Current selection, read by every feature entry, banner link and the settings button;
     * onResume replaces it with the instance DeviceManager currently holds.
     */
    private Device device;
    /**
     * A banner whose touch URL equals this value opens the personalisation screen.
     */
    private static final String CUSTOM_STATEMENT_URL = "app://customStatement";
    private static final String MUSIC_SERVICE_URL = "app://musicService";

    private MusicStatusChecker musicPresenter;

    private ListView listView;
    private DeviceListAdapter adapter;
    /**
     * Replaced by every loadDeviceItems call; the item click handler indexes it by list position,
     * so it must match what the adapter shows.
     */
    private List<DeviceItem> deviceItems;
    private DeviceItem selectedItem;
    /**
     * Titles for the menu's two tabs, device name then floor/room name, added only when a
     * selection exists at startup.
     */
    private ArrayList<String> tabTitles = new ArrayList<>();
    private MixpadFilterMenu filterMenu;
    /**
     * Item count from the last loadDeviceItems call that returned a non-null list, passed to the
     * menu's setOneDeviceView.
     */
    private int deviceCount = 0;
    private static final int DEFAULT_FLAG = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mixpad_manager);
        // Without a family id no device list can be loaded, so the screen closes before any view
        // is set up.
        if (StringUtil2.isEmpty(familyId)) {
            finish();
            return;
        }
        initViews();
    }

    /**
     * Builds the device list first, because the selection it picks decides the tab titles and the
     * gateway-version checks that control which entries show; the service load and banner setup
     * come last.
     */
    private void initViews() {
        musicPresenter = new MusicStatusChecker();
        filterMenu = (MixpadFilterMenu) findViewById(R.id.dropDownMenu);
        listView = new ListView(this);
        listView.setDividerHeight(0);
        adapter = new DeviceListAdapter(this, loadDeviceItems());
        listView.setAdapter(adapter);
        tabViews.add(listView);
        // Restore the device saved for this family; if several items match, the loop keeps the
        // last one.
        String uid = DeviceStatusRequester.getSelectedDeviceId(familyId);
        boolean findDefaultUid = false;
        if (deviceItems != null && deviceItems.size() > 0) {
            for (DeviceItem deviceItem : deviceItems) {
                Device deviceIn = deviceItem.getDevice();
                if (deviceIn != null) {
                    if (!StringUtil2.isEmpty(deviceIn.getDeviceId()) && deviceIn.getDeviceId().equals(uid)) {
                        selectedItem = deviceItem;
                        device = selectedItem.getDevice();
                        findDefaultUid = true;
                    }
                }
            }
            // Fallback when no item matches the saved id: select item 0 and persist it as the
            // family's selection, so a missing id in a three-item list selects the first item.
            if (!findDefaultUid) {
                selectedItem = deviceItems.get(0);
                if (selectedItem != null) {
                    device = selectedItem.getDevice();
                    DeviceStatusRequester.saveSelectedDeviceId(familyId, device.getDeviceId());
                    DeviceStatusRequester.saveSelectedDevice(device);
                }
            }
        }
        // A tapped row becomes the selection, is persisted, is highlighted in the adapter and
        // updates the tab text; an empty list only closes the menu.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (deviceItems == null || deviceItems.size() <= 0) {
                    filterMenu.closeMenu();
                    return;
                }
                DeviceItem deviceItem = deviceItems.get(position);
                if (deviceItem != null) {
                    selectedItem = deviceItem;
                    if (selectedItem != null) {
                        refreshServiceIfDeviceChanged();
                        device = selectedItem.getDevice();
                        if (device != null) {
                            DeviceStatusRequester.saveSelectedDeviceId(familyId, device.getDeviceId());
                            DeviceStatusRequester.saveSelectedDevice(device);
                            adapter.updateSelectedDevice(device);
                            filterMenu.setTabText(device.getDeviceName(), selectedItem.getFloorRoomName());
                        }
                    }
                }
                filterMenu.closeMenu();
            }
        });
        // With an empty list nothing is selected and the menu receives no tab titles.
        if (device != null && selectedItem != null) {
            adapter.setSelectedDevice(device);
            tabTitles.add(device.getDeviceName());
            tabTitles.add(selectedItem.getFloorRoomName());
        }


        // Feature entries live in a separately inflated view that the filter menu hosts next to
        // the device list.
        View contentView = getLayoutInflater().inflate(R.layout.mixpad_content_view, null);
        deviceLayout = contentView.findViewById(R.id.ll_device);
        sceneLayout = contentView.findViewById(R.id.ll_scene);
        musicLayout = contentView.findViewById(R.id.ll_music);
        voiceCallLayout = contentView.findViewById(R.id.ll_voice_call);
        voiceSkillsLayout = contentView.findViewById(R.id.ll_voice_skills);
        personaliseLayout = contentView.findViewById(R.id.ll_personalise);
        keyboardLayout = contentView.findViewById(R.id.ll_keyboard);
        housekeeperLayout = contentView.findViewById(R.id.ll_xiaoou_housekeeper);
        applicationsLayout = contentView.findViewById(R.id.ll_applications_and_services);

        filterMenu.setMixpadFilterMenu(tabTitles, tabViews, contentView);
        filterMenu.setOneDeviceView(deviceCount);
        filterMenu.setPopViewListener(this);
        filterMenu.setRightTopClickListener(this);

        // The loader gets the application context and this activity as its callback; each load()
        // sends a new request, and a non-null result arrives in onServiceLoaded.
        serviceLoader = new MixpadServiceLoader(getApplicationContext(), this);
        serviceLoader.load();

        // Initial visibility comes from region and gateway version; updateServiceVisibility may
        // later change the music, voice-call and applications entries once services arrive.
        housekeeperLayout.setVisibility(RegionUtil.isChinaRegion() ? View.VISIBLE : View.GONE);
        boolean applicationsFlag = RegionUtil.supportsApplications() || LowSystemVersionUtil.isGatewayBelow40ForModel(device);
        applicationsLayout.setVisibility(applicationsFlag ? View.VISIBLE : View.GONE);
        voiceCallLayout.setVisibility(LowSystemVersionUtil.isGatewayBelow40ForModel(device) ? View.VISIBLE : View.GONE);
        // Registers this activity for the seven feature entries that onClick handles.
        bindClickListeners();
        // initBanner looks up banner and indicatorLayout, which loadBanners writes to, so a
        // service result must not reach loadBanners before this has run.
        initBanner();
    }

    /**
     * Called from the item click before device is reassigned, so device still holds the previous
     * selection; a different uid starts a fresh service load.
     */
    private void refreshServiceIfDeviceChanged() {
        if (!StringUtil2.isEqual(device.getUid(), selectedItem.getDevice().getUid())) {
            serviceLoader.load();
        }
    }

    private void bindClickListeners() {
        deviceLayout.setOnClickListener(this);
        sceneLayout.setOnClickListener(this);
        musicLayout.setOnClickListener(this);
        voiceCallLayout.setOnClickListener(this);
        voiceSkillsLayout.setOnClickListener(this);
        personaliseLayout.setOnClickListener(this);
        keyboardLayout.setOnClickListener(this);
    }

    /**
     * Reloads the list and selects the first item whose device DeviceManager still knows, then
     * persists it and shows it; returns false when the list is empty or no item qualifies, and
     * onResume then finishes the screen.
     */
    private boolean refreshSelectedDevice() {
        List<DeviceItem> devicelist = loadDeviceItems();
        if (devicelist != null && devicelist.size() > 0) {
            adapter.setDeviceItems(devicelist);
            filterMenu.setOneDeviceView(devicelist.size());
            for (int i = 0; i < devicelist.size(); i++) {
                DeviceItem deviceItem = devicelist.get(i);
                if (deviceItem != null && deviceItem.getDevice() != null) {
                    // Items with no device are skipped, and the search stops at the first device
                    // that still exists.
                    if (DeviceManager.getInstance().getDevice(deviceItem.getDevice().getDeviceId())!=null) {
                        this.selectedItem = deviceItem;
                        if (selectedItem != null) {
                            device = selectedItem.getDevice();
                            if (device != null) {
                                AppLogger.device().debug("currentSelectedDevice=" + device.toString());
                                DeviceStatusRequester.saveSelectedDeviceId(familyId, device.getDeviceId());
                                DeviceStatusRequester.saveSelectedDevice(device);
                                adapter.updateSelectedDevice(device);
                                filterMenu.setTabText(device.getDeviceName(), selectedItem.getFloorRoomName());
                            }
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds the display items from the family's devices and the room map, passing along the
     * default room; the result is also stored in deviceItems and its size in deviceCount.
     */
    private List<DeviceItem> loadDeviceItems() {
        // Devices are read for familyId, while the room lookups below use the current family id
        // from FamilyManager2.
        List<Device> deviceList = DeviceManager.getInstance().getFamilyDevices(familyId);
        Map<String, RoomItem> roomItemList = RoomDao.getInstance().getRoomItemMap(FamilyManager2.getCurrentFamilyId());
        RoomItem defaultRoomItem = null;
        // The first room that RoomUtil reports as the default is passed on; if there is none, it
        // stays null.
        for (Map.Entry<String, RoomItem> entry : roomItemList.entrySet()) {
            RoomItem roomItem = entry.getValue();
            Room room = roomItem.getRoom();
            if (room != null && RoomUtil.isDefaultRoom(room, FamilyManager2.getCurrentFamilyId())) {
                defaultRoomItem = roomItem;
                break;
            }
        }
        deviceItems = MixPadDeviceUtils.buildItemsWithTypeDividers(deviceList, roomItemList, defaultRoomItem);
        // A null result leaves deviceCount at its previous value.
        if (deviceItems != null) {
            deviceCount = deviceItems.size();
        }
        return deviceItems;
    }

    /**
     * Banners are rebuilt before the entry visibility is updated; both read the same service
     * object.
     */
    private void applyService(MixpadService mixpadService) {
        loadBanners(mixpadService);
        updateServiceVisibility(mixpadService);
    }

    /**
     * Returns true when strings is null, so a missing list matches anything; otherwise returns
     * true only if some element equals str. Example: null gives true, {"en","zh"} with "zh" gives
     * true, and an empty array gives false.
     */
    public static boolean containsString(String[] strings, String str) {
        boolean flag = true;
        if (strings != null) {
            flag = false;
            for (String string : strings) {
                if (string.equals(str)) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * Same rule for ints: a null array matches any value, and an empty array matches none.
     * Example: {1, 5} with 5 gives true, and {1, 5} with 3 gives false.
     */
    public static boolean containsInt(int[] ints, int i) {
        boolean flag = true;

        if (ints != null) {
            flag = false;
            try {
                for (int anInt : ints) {
                    if (anInt == i) {
                        flag = true;
                    }
                }
            } catch (Exception e) {
                AppLogger.common().error(e);
            }
        }

        return flag;
    }

    /**
     * Music and voice call start hidden and each is shown if any service qualifies. A null service
     * changes nothing, and a null or empty services list hides only the applications entry.
     */
    private void updateServiceVisibility(MixpadService mixpadService) {
        if (mixpadService != null) {
            List<MixpadService.Service> servicesList = mixpadService.getServices();
            if (servicesList != null && servicesList.size() > 0) {
                int musicVisible = View.GONE;
                int voiceVisible = View.GONE;
                //type 1是音乐   2是语音通话

                for (MixpadService.Service service : servicesList) {
                    // Music needs its idc list to contain the current IDC (a null list matches) or
                    // the current IDC to be 902, while voice call checks only the type.
                    if (service.getType() == 1 && (containsInt(service.getIdc(), RegionUtil.getIdc()) ||
                            RegionUtil.getIdc() == 902)) {
                        musicVisible = View.VISIBLE;
                    }
                    if (service.getType() == 2) {
                        voiceVisible = View.VISIBLE;
                    }
                }
                musicLayout.setVisibility(musicVisible);
                // Voice call can show only when the device passes the same gateway check used in
                // initViews.
                if (LowSystemVersionUtil.isGatewayBelow40ForModel(device)) {
                    voiceCallLayout.setVisibility(voiceVisible);
                } else {
                    voiceCallLayout.setVisibility(View.GONE);
                }
            } else {
                applicationsLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds one dot per banner item and marks the first as current to match page 0; the 2 px side
     * margins are raw pixels, not dp.
     */
    private void addIndicatorDots() {
        for (int i = 0; i < bannerItems.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ps.leftMargin = 2;
            ps.rightMargin = 2;
            if (i == 0) {
                imageView.setImageResource(firstImageRes);
            } else {
                imageView.setImageResource(secondImageRes);
            }
            indicatorViews.add(imageView);
            indicatorLayout.addView(imageView, ps);
        }
    }

    /**
     * Re-reads the selected device from DeviceManager, so a changed or removed device is noticed
     * when the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Device tempDevice = null;
        if (device != null) {
            tempDevice = DeviceManager.getInstance().getDevice(device.getDeviceId());
        }
        // The selection is gone, so pick another known device or finish when none remains;
        // refreshSelectedDevice already reloaded the list, so the method returns here.
        if (device == null || tempDevice == null) {
            boolean existFirstDevice = refreshSelectedDevice();
            AppLogger.device().debug("currentSelectedDevice is null 数据不存在");
            if (!existFirstDevice) {
                AppLogger.device().debug("existFirstDevice is false");
                finish();
            }
            return;
        }
        // Swaps in the fresh instance so later extras carry current data, then refreshes the tab
        // text and the list; selectedItem still holds its older device object.
        if (tempDevice != null) {
            device = tempDevice;
            if (filterMenu != null) {
                filterMenu.setTabText(device.getDeviceName(), selectedItem.getFloorRoomName());
            }
            List<DeviceItem> devicelist = loadDeviceItems();
            if (devicelist != null && devicelist.size() > 0) {
                adapter.setDeviceItems(devicelist);
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Results that arrive while the screen is finishing or destroyed are dropped, so no views are
     * updated then.
     */
    @Override
    public void onServiceLoaded(MixpadService mixpadService) {
        if (!isFinishingOrDestroyed()) {
            applyService(mixpadService);

        }
    }

    @Override
    public void onServiceEmpty() {
    }

    /**
     * Fast repeated taps are ignored; music and personalisation first need a recent enough gateway
     * system and show a dialog otherwise.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_device:
                // The device entry opens the binding screen with authority true; the scene entry
                // opens the same screen with false.
                openBindActivity(true);
                break;
            case R.id.ll_keyboard:
                openKeySetActivity();
                break;
            case R.id.ll_music:
                if (LowSystemVersionUtil.isGatewaySystemLow(device)) {
                    LowSystemVersionUtil.showLowSystemDialog(this);
                    return;
                }
                openMusic();
                break;
            case R.id.ll_personalise:
                if (LowSystemVersionUtil.isGatewaySystemLow(device)) {
                    LowSystemVersionUtil.showLowSystemDialog(this);
                    return;
                }
                openPersonalise();
                break;
            case R.id.ll_scene:
                openBindActivityWithoutAuthority();
                break;
            case R.id.ll_voice_call:
                openVoiceCallStore();
                break;
            case R.id.ll_voice_skills:
                openSkillsStore();
                break;
            default:
                break;
        }
    }

    private void openBindActivity(boolean MixpadAuthorityDevice) {
        Intent intent = new Intent();
        intent.putExtra("mixpadAuthorityDevice", MixpadAuthorityDevice);
        intent.putExtra("device", device);
        intent.setClass(this, MixPadBindActivity.class);
        startActivity(intent);
    }

    private void openBindActivityWithoutAuthority() {
        Intent intent = new Intent();
        intent.putExtra("device", device);
        intent.putExtra("mixpadAuthorityDevice", false);
        intent.setClass(this, MixPadBindActivity.class);
        startActivity(intent);
    }

    private void openKeySetActivity() {
        Intent intent = new Intent();
        intent.putExtra("device", device);
        intent.setClass(this, MixPadKeySetActivity.class);
        startActivity(intent);
    }

    /**
     * Needs a network connection; after that, MusicStatusChecker takes over with the fragment
     * manager and the selected device.
     */
    private void openMusic() {
        if (!NetworkUtil.isNetworkConnected(this)) {
            ToastUtil.showToast(R.string.NET_DISCONNECT);
            return;
        }
        if (musicPresenter != null) {
            musicPresenter.start(this, getFragmentManager(), device);
        } else {
            AppLogger.device().debug("mixPadMusicPresent is null");
        }
    }

    /**
     * Opens the skills web page in StoreActivity, adding language=zh_TW for Traditional Chinese;
     * the intent's component is built with the application context and carries
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private void openSkillsStore() {
        Intent intent = new Intent(ViHomeApplication.context, StoreActivity.class);
        intent.putExtra("webURL", withTraditionalLanguage("https://app.vendor.example/mixpad/skill"));
        intent.putExtra("show_delete", false);
        intent.putExtra("device", device);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Unlike the skills page, this URL always gets a language parameter from withLanguageParam,
     * plus a fixed introduction key and value extra.
     */
    private void openVoiceCallStore() {
        Intent intent = new Intent(ViHomeApplication.context, StoreActivity.class);
        intent.putExtra("webURL", withLanguageParam("https://app.vendor.example/commercial/intercom"));
        intent.putExtra("show_delete", false);
        intent.putExtra("device", device);
        intent.putExtra("mixpad_voice_call_function_introduction_key", "mixpad_voice_call_function_introduction_value");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void openPersonalise() {
        ActivityNavigator.startActivity(this, IndividuationActivity.class, device);
    }

    /**
     * Auto-play pauses while the drop-down is open and resumes in onClosed.
     */
    @Override
    public void onShowed() {
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    @Override
    public void onClosed() {
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    /**
     * Sizes the banner to the screen width minus side padding at a 345:140 ratio. Example: with
     * 1080 as the first value from getScreenSize and 48 px padding, the height is
     * (1080-96)*140/345 = 399 after integer division.
     */
    private void initBanner() {
        banner = findViewById(R.id.banner);
        int defaultImagePadding = (int) getResources().getDimension(R.dimen.margin_x4);
        int height = (SystemInfoUtil.getScreenSize(this)[0] - 2 * defaultImagePadding)* 140 / 345;
        LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        bannerParams.leftMargin = defaultImagePadding;
        bannerParams.rightMargin = defaultImagePadding;
        banner.setLayoutParams(bannerParams);
        indicatorLayout = findViewById(R.id.indicator);
        banner.setBannerClickListener(this);
    }

    /**
     * Rebuilds banners, images and dots from scratch each time services load, using two filtering
     * passes.
     */
    private void loadBanners(MixpadService mixpadService) {
        indicatorViews.clear();
        indicatorLayout.removeAllViews();
        bannerItems = new ArrayList<>();
        banners = new ArrayList<>();

        List<MixpadService.Banner> bannerList = mixpadService.getBanners();
        if (CollectionUtil.isNotEmpty(bannerList)) {
            for (MixpadService.Banner banner : bannerList) {
                int[] idc = banner.getIdc();
                String[] language = banner.getLanguage();
                // The first pass keeps a banner when its idc list contains the current IDC, the
                // IDC is 902, or idc is null. A null language array also matches. The banners that
                // end up shown are what onBannerClick indexes by position.
                if ((containsInt(idc, RegionUtil.getIdc()) || RegionUtil.getIdc() == 902) || idc == null) {
                    if (containsString(language, SystemInfoUtil.getLanguage(mAppContext)) || language == null) {
                        banners.add(banner);
                    }
                }
            }
        }
        // The second pass picks the pad image set for China users and the phone set otherwise,
        // Traditional or Simplified by locale, and keeps a banner only if its URL is non-empty.
        // Its idc and language checks repeat the first pass, and null arrays still match because
        // containsInt and containsString treat null as a match.
        List<MixpadService.Banner> shownBanners = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(banners)) {
            boolean chinaFlag = RegionUtil.isChinaUser(mAppContext);
            for (MixpadService.Banner banner : banners) {
                MixpadService.ImageUrlPhone imageUrlPhone = banner.getImageUrlPhone();
                MixpadService.ImageUrlPad imageUrlPad = banner.getImageUrlPad();
                int[] idc = banner.getIdc();
                String[] language = banner.getLanguage();
                String imageURL = "";
                if (chinaFlag) {
                    if (imageUrlPad != null) {
                        if (SystemInfoUtil.isZhTW()) {
                            imageURL = imageUrlPad.getImageUrlPadZhTW();
                        } else {
                            imageURL = imageUrlPad.getImageUrlPadZh();
                        }
                    }
                } else {
                    if (imageUrlPhone != null) {
                        if (SystemInfoUtil.isZhTW()) {
                            imageURL = imageUrlPhone.getImageUrlPhoneZhTW();
                        } else {
                            imageURL = imageUrlPhone.getImageUrlPhoneZh();
                        }
                    }
                }
                boolean containsInt = containsInt(idc, RegionUtil.getIdc()) || RegionUtil.getIdc() == 902;
                boolean containsString = containsString(language, SystemInfoUtil.getLanguage(mAppContext));
                if (!StringUtil2.isEmpty(imageURL) && containsInt && containsString) {
                    CustomData customData = new CustomData(imageURL, "");
                    bannerItems.add(customData);
                    shownBanners.add(banner);
                }
            }
        }
        // banners now lines up with bannerItems position by position, which onBannerClick relies
        // on.
        banners = shownBanners;

        // Dots appear only for two or more banners; with none, the banner view is hidden but is
        // still started with the empty list.
        if (bannerItems != null && bannerItems.size() > 1) {
            addIndicatorDots();
        } else {
            if (bannerItems != null && bannerItems.size() == 0) {
                banner.setVisibility(View.GONE);
            }
        }

        // The offscreen limit is set to the banner count, and auto-play and style 0 are set before
        // start().
        banner.setAutoPlay(true)
                .setOffscreenPageLimit(bannerItems.size())
                .setPages(bannerItems, new HolderCreator<BannerViewHolder>() {

                    @Override
                    public BannerViewHolder createViewHolder() {
                        return new CustomViewHolder();
                    }
                }).setBannerStyle(0).start();
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Both pages are reduced modulo the item count; with 3 banners, moving from page 4
                // to page 5 resets dot (4+3)%3 = 1 and marks dot (3+5)%3 = 2.
                indicatorViews.get((currentPage + bannerItems.size()) % bannerItems.size()).setImageResource(secondImageRes);
                indicatorViews.get((bannerItems.size() + position) % bannerItems.size()).setImageResource(firstImageRes);
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onBannerClick(int position) {
        AppLogger.view().info("position:" + position);

        if (banners != null && banners.size() > position) {
            MixpadService.Banner banner = banners.get(position);
            String url = banner.getTouchUrl();
            if (!StringUtil2.isEmpty(url)) {
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    Intent intent = new Intent(this, StoreActivity.class);
                    intent.putExtra("webURL", withTraditionalLanguage(url));
                    intent.putExtra("device", device);
                    intent.putExtra("show_delete", false);
                    startActivity(intent);
                } else if (url.startsWith("app://")) {
                    if (url.equals(CUSTOM_STATEMENT_URL)) {
                        openPersonalise();
                    }
                }
            }
        }
    }

    /**
     * Appends language=zh_TW only for Traditional Chinese, joining with & when the URL already has
     * a query, so "page?a=1" becomes "page?a=1&language=zh_TW".
     */
    private String withTraditionalLanguage(String url) {
        if (!StringUtil2.isEmpty(url) && SystemInfoUtil.isZhTW()) {
            return url + (url.contains("?") ? "&" : "?") + "language=zh_TW";
        }
        return url;
    }

    /**
     * Appends the app language after a "?", so "page" becomes "page?language=" followed by the
     * value from SystemInfoUtil.getLanguage; empty or null input is returned unchanged.
     */
    private String withLanguageParam(String url) {
        if (!StringUtil2.isEmpty(url)) {
            return url + "?language=" + SystemInfoUtil.getLanguage(mAppContext);
        }
        return url;
    }


    /**
     * The menu's right button opens device settings for the current selection.
     */
    @Override
    public void onRightClicked() {
        Intent intent = new Intent();
                intent.putExtra("device", device);
        intent.setClass(this, BaseDeviceSettingActivity.class);
        startActivity(intent);
    }

    @Override
    public void onLeftClicked() {
        goToMainTab();
    }


    /**
     * Routes back navigation to MainActivity's personal tab before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        goToMainTab();
        super.onBackPressed();
    }

    /**
     * Opens MainActivity with the personal fragment class name as selectMainTab, then asks
     * ActivityStackManager to finish all activities except MainActivity.
     */
    private void goToMainTab() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("selectMainTab", "com.zenlavex.homemate.user.PersonalFragment");
        startActivity(intent);
        ActivityStackManager.getInstance().finishAllExcept(MainActivity.class.getName());
    }
}
