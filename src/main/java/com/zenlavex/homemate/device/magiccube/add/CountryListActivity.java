/*
 * Lets the user pick the country used for remote-control data and saves it to the server. onCreate
 * asks for location permission; granting it starts LocationService, and location results come back
 * through onEventMainThread. The country list is fetched from KookongSDK in the app language,
 * given an initial letter, sorted and shown under a header row for the located country, with the
 * side bar jumping by letter. List clicks, header clicks and the located country all write
 * selectedCountryCode, which the title bar's right button sends. The header views exist only once
 * the list has loaded, so a location that arrives earlier is kept in locatedCountry and shown from
 * handleCountries.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aztech.AztechKyla.R;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.karumi.dexter.Dexter;
import com.kookong.app.data.CountryInfo;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.magiccube.MagicCubeActivity;
import com.zenlavex.homemate.device.magiccube.RemoteControlActivity;
import com.zenlavex.homemate.device.magiccube.irlearn.RemoteLearnActivity;
import com.zenlavex.homemate.device.rfhub.RfHubControlActivity;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.permission.PermissionHandler;
import com.zenlavex.homemate.permission.PermissionErrorListener;
import com.zenlavex.homemate.cache.DeviceStateStore;
import com.zenlavex.homemate.core.DeviceRegistry.ControllerManager;
import com.zenlavex.homemate.model.SetCountryRequest;
import com.zenlavex.homemate.service.LocationService;
import com.zenlavex.homemate.service.ServiceStarter;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ScreenUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.sortlistview.CountryComparator;
import com.zenlavex.homemate.view.custom.sortlistview.SideBar;
import com.sina.weibo.sdk.register.mobile.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 国家列表
 */

public class CountryListActivity extends BaseControlActivity {
    /**
     * Sorted list backing the adapter; cleared and refilled on each successful load.
     */
    private List<CountryInfo> countries = new ArrayList<>();
    /**
     * Country code to name, used to check that a located code is one of the loaded countries and
     * to send the name with the save request; a repeated code keeps the last name.
     */
    private HashMap<String, String> countryNames = new HashMap<>();
    private SelectAdapter.LightControlCallback countryClickListener;
    private NavigationBar navigationBar;
    private ListView countryListView;
    private TextView letterToast;
    private SideBar sideBar;
    private CountryComparator comparator;
    private CountryAdapter countryAdapter;

    private TextView countryNameView;
    private TextView countryCodeView;
    private View countryHeadView;
    private ImageView choiceImage;

    /**
     * Set only when a located code matches a loaded country; list picks are compared with it to
     * show or hide the header check mark.
     */
    private String locatedCountryCode = null; //定位国家

    /**
     * Starts from the code stored for uid and may be empty, in which case a matching located
     * country becomes the selection.
     */
    private String selectedCountryCode;
    /**
     * Class name of the screen that launched this one, used after the first save to choose where
     * to go.
     */
    private String mainSource;
    private Intent launchIntent;
    /**
     * Latest location result, kept so handleCountries can show it if it arrived before the list.
     */
    private String locatedCountry = "";

    private PermissionHandler permissionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_list);
        launchIntent = getIntent();
        initViews();
        loadCountries();
        setupSideBar();
    }

    private void initViews() {
        navigationBar = findViewById(R.id.nbTitle);
        countryListView = findViewById(R.id.device_lv);
        letterToast = findViewById(R.id.toast_click_letter);
        sideBar = findViewById(R.id.sideBar);
        sideBar.setTextView(letterToast);

        // Logs the default locale next to the app's language code for debugging only.
        String kk = Locale.getDefault().toString();
        String our = ScreenUtil.getLanguageCode(getApplicationContext());
        AppLogger.getDebugLogger().log("kk=" + kk + "  our=" + our);
        // List item clicks arrive here; a model that is not a CountryInfo is ignored.
        countryClickListener = new SelectAdapter.LightControlCallback() {
            @Override
            public void onItemSelected(Object model) {
                if (model instanceof CountryInfo) {
                    CountryInfo info = (CountryInfo) model;
                    selectCountry(info.getCountryCode(), true);
                }
            }
        };
    }

    private void loadCountries() {
        selectedCountryCode = DeviceStateStore.getCountryCode(uid);
        mainSource = getIntent().getStringExtra("toMainSource");
        permissionListener = new PermissionHandler(this, "", "");
        // On grant, showPermissionGranted starts LocationService; on denial nothing happens and
        // the header stays unused.
        Dexter.withActivity(this).withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).withListener(permissionListener).withErrorListener(new PermissionErrorListener()).check();
        //显示正在查询进度条
        navigationBar.showLoadProgressBar();
        String lang = ScreenUtil.getLanguageCode(getApplicationContext());
        KookongSDK.getCountry(lang, new IRequestResult<List<CountryInfo>>() {
            @Override
            public void onSuccess(String id, List<CountryInfo> countryList) {
                handleCountries(id, countryList);
            }


            public void handleCountries(String id, List<CountryInfo> countryList) {
                navigationBar.cancelLoadProgressBar(true);
                countries.clear();
                if (!CollectionUtil.isEmpty(countryList)) {
                    for (
                            int i = 0; i < countryList.size(); i++) {
                        CountryInfo info = countryList.get(i);
                        String pinyinString = "";
                        // For Chinese the initial is the first pinyin letter upper-cased;
                        // otherwise it is the first character of the name lower-cased, e.g.
                        // "France" gives "f". An empty name or pinyin leaves the initial as "".
                        if ("zh".equals(lang)) {
                            PinyinUtils pinyinUtils = PinyinUtils.getInstance(getApplicationContext());
                            String pinyin = pinyinUtils.getPinyin(info.getCountryName());
                            if (!TextUtils.isEmpty(pinyin)) {
                                pinyinString = pinyin.toUpperCase().substring(0, 1);
                            }
                        } else {
                            String name = info.getCountryName();
                            if (!TextUtils.isEmpty(name)) {
                                pinyinString = name.toLowerCase().substring(0, 1);
                            }
                        }
                        info.setInitial(pinyinString);
                        countryNames.put(info.getCountryCode(), info.getCountryName());
                        countries.add(info);
                    }
                }

                comparator = new CountryComparator();
                Collections.sort(countries, comparator);
                countryAdapter = new CountryAdapter(CountryListActivity.this, countries, selectedCountryCode, countryClickListener);
                // The header is added before setAdapter and is not selectable, so it takes list
                // position 0.
                countryListView.addHeaderView(createHeadView(), null, false);
                countryListView.setAdapter(countryAdapter);

                // The save action is attached only after a successful load; with no selection it
                // asks the user to pick an area instead.
                navigationBar.setBarRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(selectedCountryCode)) {
                            saveCountryToServer(selectedCountryCode);
                        } else {
                            ToastUtil.showToast(R.string.title_area_select);
                        }
                    }
                });
                // Replays a location result that arrived before the list was ready.
                if (!StringUtil2.isEmpty(locatedCountry)) {
                    showLocatedCountry(locatedCountry);
                }
            }

            @Override
            public void onFail(Integer i, String s) {
                // On failure the list stays empty, no header is added and the save button gets no
                // listener.
                navigationBar.cancelLoadProgressBar(true);
                ToastUtil.showToast(R.string.allone_error_data_tip);
            }
        });
    }

    private void setupSideBar() {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (countryAdapter != null) {
                    // The adapter returns -1 when no country starts with the touched letter.
                    // Adding 1 skips the header row: a first "B" country at adapter index 3 sits
                    // at list position 4.
                    int position = countryAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        countryListView.setSelection(position + 1);
                    }
                } else {
                    AppLogger.getWarnLogger().warn("未获取到国家列表数据");
                }
            }
        });
    }

    private View createHeadView() {
        // Keeps the header's views in fields, which showLocatedCountry and selectCountry update.
        View headView = getLayoutInflater().inflate(R.layout.view_list_head_allone_country, null);
        countryNameView = headView.findViewById(R.id.countryName);
        countryCodeView = headView.findViewById(R.id.countryCode);
        countryHeadView = headView.findViewById(R.id.countryHeadView);
        choiceImage = headView.findViewById(R.id.imageChoice);
        return headView;
    }

    /**
     * Upper-cases the country and maps "中国" or "china" to "CN", so "fr" becomes "FR" and is looked
     * up among the loaded codes. An empty country becomes null, which hides the header.
     */
    public final void onEventMainThread(LocationResultEvent event) {
        if (event != null) {
            String country = null;
            if (!TextUtils.isEmpty(event.getCountry())) {
                country = event.getCountry().toUpperCase();
            }
            if (country != null && (country.equalsIgnoreCase("中国") || country.equalsIgnoreCase("china"))) {
                country = "CN";
            }
            AppLogger.getInfoLogger().log("Get country code is " + country);
            showLocatedCountry(country);
        }
    }

    /**
     * Before the list loads, countryNames is empty and countryHeadView is null, so only
     * locatedCountry is stored. On a match the header is shown; it becomes the selection when none
     * exists, and the check mark shows only when it equals the current selection, ignoring case.
     */
    private void showLocatedCountry(String country) {
        locatedCountry = country;
        if (country != null && countryNames.containsKey(country)) {
            countryHeadView.setVisibility(View.VISIBLE);
            countryCodeView.setText(country);
            countryNameView.setText(countryNames.get(country));
            locatedCountryCode = country;
            if (TextUtils.isEmpty(selectedCountryCode)) {
                selectedCountryCode = country;
                choiceImage.setVisibility(View.VISIBLE);
            } else {
                if (country.equalsIgnoreCase(selectedCountryCode)) {
                    choiceImage.setVisibility(View.VISIBLE);
                } else {
                    choiceImage.setVisibility(View.GONE);
                }
            }
            // Tapping the header selects the located code with isFromList false, which always
            // shows the check mark.
            countryHeadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choiceImage.setVisibility(View.VISIBLE);
                    selectCountry(locatedCountryCode, false);
                }
            });
        } else if (countryHeadView != null) {
            // the header only exists once the country list has loaded
            countryHeadView.setVisibility(View.GONE);
        }
    }

    /**
     * Reached only from list or header clicks, which exist only after load, so countryAdapter and
     * choiceImage are set. A list pick shows the header mark only when it equals the located code;
     * with no located code the header is left alone.
     */
    private void selectCountry(String countryCode, boolean isFromList) {
        countryAdapter.setSelectedCountry(countryCode);
        selectedCountryCode = countryCode;
        if (isFromList) {
            if (locatedCountryCode != null) {
                if (locatedCountryCode.equalsIgnoreCase(countryCode)) {
                    choiceImage.setVisibility(View.VISIBLE);
                } else {
                    choiceImage.setVisibility(View.GONE);
                }
            }
        } else {
            choiceImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void saveCountryToServer(final String countryCode) {
        // Offline, a toast is shown and no request is sent.
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.showToast(R.string.net_not_connect, Toast.LENGTH_SHORT);
            return;
        }
        navigationBar.showLoadProgressBar();
        SetCountryRequest countryRequest = new SetCountryRequest(getApplicationContext()) {
            @Override
            public void onResult(String result, long deviceId, int resultCode) {
                navigationBar.cancelLoadProgressBar(true);
                // Code 0 is success; any other code shows an error toast and the screen stays
                // open.
                if (resultCode == 0) {
                    navigateAfterCountrySelected(countryCode);
                } else {
                    ToastUtil.showErrorToast(resultCode);
                }
            }
        };
        // Sends the code with its display name from countryNames.
        countryRequest.request(userName, uid, "", countryCode, countryNames.get(countryCode));
    }

    /**
     * When no country was saved before, it saves the new one and opens the next screen: the
     * launching remote-control or learning screen if mainSource names it, otherwise the magic cube
     * or RF hub control screen. When a country already exists it only saves it. Both paths finish
     * this activity.
     */
    private void navigateAfterCountrySelected(String countryCode) {
        String lastCountry = DeviceStateStore.getSavedCountry();
        if (TextUtils.isEmpty(lastCountry)) {
            DeviceStateStore.saveCountry(countryCode);
            Intent intent = new Intent();
            if (RemoteControlActivity.class.getName().equals(mainSource)) {
                // Reusing this activity's own launch intent carries its extras on to the next
                // screen.
                intent = launchIntent != null ? launchIntent : intent;
                intent.setClass(this, RemoteControlActivity.class);
            } else if (RemoteLearnActivity.class.getName().equals(mainSource)) {
                intent = launchIntent != null ? launchIntent : intent;
                intent.setClass(this, RemoteLearnActivity.class);
            } else {
                if (ControllerManager.isMagicCubeDevice(device)) {
                    intent.setClass(this, MagicCubeActivity.class);
                } else {
                    intent.setClass(this, RfHubControlActivity.class);
                }
            }
            intent.putExtra("device", device);
            startActivity(intent);
        } else {
            DeviceStateStore.saveCountry(countryCode);
        }
        finish();
    }

    @Override
    public void showPermissionGranted(String permissionName) {
        ServiceStarter.start(getApplicationContext(), LocationService.class);
    }

    /**
     * Denial is ignored; the list still works without a located country.
     */
    @Override
    public void showPermissionDenied(String permissionName, boolean isPermanentlyDenied) {
    }
}
