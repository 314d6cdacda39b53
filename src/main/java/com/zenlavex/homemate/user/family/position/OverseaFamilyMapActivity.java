/*
 * Lets the user set a family's home position. On start it reads the family's stored geofence JSON
 * and reverse-geocodes its coordinates; if that fails it asks for a fresh high-accuracy location
 * fix. Coordinates pass through reverseGeocode, which first asks the map SDK and then falls back
 * to the platform Geocoder. A successful lookup fills positionJson, shows the address and enables
 * the save button. Saving runs on a background executor and sends the coordinates, a geofence and
 * positionJson through a FamilyPositionCallback, which closes the screen with status 0 on success.
 * currentLatLng and positionJson are written by location and geocode callbacks and read later by
 * the save task.
 */
package com.zenlavex.homemate.user.family.position;

import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.StreetNumber;
import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.HMAddress;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.core.GsonManager;
import com.zenlavex.homemate.common.core.TaskExecutor;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyPositionCallback;
import com.zenlavex.homemate.model.RequestCanceller;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.SystemInfoUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OverseaFamilyMapActivity extends BaseActivity implements AMapLocationListener{
    private NavigationBar navigationBar;
    private TextView locationText;
    private TextView relocateButton;

    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * One search object is shared by all lookups. Each reverseGeocode call replaces its listener,
     * so only the latest query's handler stays attached.
     */
    private GeocodeSearch geocodeSearch;

    /**
     * Comes from the "family" intent extra and may be null; that is only logged in onCreate.
     * saveFamilyPosition reads its family id.
     */
    private Family family;
    /** 保存到服务器用的json串 */
    private String positionJson;

    /**
     * Created on the first showLocation call. It is then updated with the city and coordinates of
     * each address that is shown.
     */
    private HMAddress homeAddress;

    /**
     * The pending save request. It is cancelled before a new save replaces it, and again in
     * onDestroy.
     */
    private FamilyPositionCallback familyCallback;

    /**
     * The point being shown, set from the stored geofence or from a successful fix. The save task
     * does nothing while it is null.
     */
    private LatLng currentLatLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oversea_family_map);
        navigationBar = findViewById(R.id.bar);
        // The progress bar stays up until the geofence restore or the location lookup finishes.
        navigationBar.showLoadProgressBar();
        navigationBar.setBarLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 1 tells the caller the screen was left without saving.
                setResultStatus(1);
                finish();
            }
        });
        navigationBar.setBarRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, no save is attempted and a toast with result code 319 is shown
                // instead.
                if (!NetworkUtil.isNetworkAvailable(mAppContext)) {
                    ToastUtil.showResult(319);
                } else {
                    navigationBar.showLoadProgressBar();
                    saveFamilyPosition();
                }
            }
        });
        family = (Family) getIntent().getSerializableExtra("family");
        locationText = findViewById(R.id.tv_position);
        relocateButton = findViewById(R.id.tv_family_relocation);
        geocodeSearch = new GeocodeSearch(mAppContext);
        if (family == null) {
            AppLogger.main().e("Family is null.");
        }
        relocateButton.setOnClickListener(this);
        // Posted to the view's queue so it runs after onCreate returns. A geofence is used only if
        // it parses to an HMAddress whose latitude and longitude are non-empty and both parse as
        // doubles; otherwise startLocate runs.
        locationText.post(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                if (family != null) {
                    String geofence = family.getGeofence();
                    if (!TextUtils.isEmpty(geofence)) {
                        HMAddress address = GsonManager.getInstance().getGson().fromJson(geofence, HMAddress.class);
                        if (address != null &&
                                !TextUtils.isEmpty(address.getLatitude()) && !TextUtils.isEmpty(address.getLongitude())) {
                            try {
                                // A value such as "abc" throws NumberFormatException here. That
                                // leaves success false, so a fresh fix is started instead.
                                LatLng latLng = new LatLng(Double.valueOf(address.getLatitude()),
                                        Double.valueOf(address.getLongitude()));
                                currentLatLng = latLng;
                                reverseGeocode(latLng);
                                success = true;
                                // The bar is hidden even though the reverse geocode is still
                                // pending; showLocation or showLocationFailed hide it again when
                                // the lookup ends.
                                navigationBar.cancelLoadProgressBar();
                            } catch (NumberFormatException e) {
                                AppLogger.main().exception(e);
                            } catch (Exception e) {
                                AppLogger.main().exception(e);
                            }
                        }
                    }
                }
                if (!success) {
                    startLocate();
                }
            }
        });
        // This only warns. The posted restore or locate still runs after onCreate.
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.showResult(319);
            navigationBar.cancelLoadProgressBar();
        }
    }



    @Override
    public void onBackPressed() {
        // The result is set before super so it is in place when the activity finishes.
        setResultStatus(1);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        AppLogger.main().info("Click " + v);
        switch (v.getId()) {
            case R.id.tv_family_relocation:
                // Starts a new fix; its result replaces the shown address and currentLatLng.
                startLocate();
                break;
            default:
                break;
        }
    }

    /**
     * Cancels any earlier save and builds a new callback, then sends the request from a background
     * task. On success the callback closes the screen with status 0; otherwise it toasts the
     * returned result code.
     */
    private void saveFamilyPosition() {
        RequestCanceller.stopRequests(familyCallback);
        familyCallback = new FamilyPositionCallback() {
            @Override
            public void onResult(BaseEvent event) {
                navigationBar.cancelLoadProgressBar(true);
                stopProcessResult();
                if (event.isSuccess()) {
                    setResultStatus(0);
                    finish();
                } else {
                    ToastUtil.showResult(event.getResult());
                }
            }
        };
        navigationBar.showLoadProgressBar();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Nothing can be saved until a successful location fix or the stored geofence has
                // set currentLatLng.
                if (currentLatLng == null) {
                    AppLogger.secondary().d("定位地址为空");
                    return;
                }
                // Copied to a local so that a relocation finishing at the same moment cannot
                // change the point between the geofence argument and the coordinate arguments.
                LatLng latLng = currentLatLng;
                if (!TextUtils.isEmpty(positionJson)) {
                    // Coordinates go out as strings built by concatenation, for example 22.54
                    // becomes "22.54". The geofence is built from the same point with the literal
                    // 200.
                    familyCallback.setFamilyPosition(userId, family.getFamilyId(),
                            familyCallback.buildGeofence(latLng.latitude + "", latLng.longitude + "", 200),
                            positionJson, latLng.longitude + "", latLng.latitude + "");
                } else {
                    // positionJson stays empty until a reverse geocode succeeds. Error code 1 is
                    // then shown through showErrorAndStop, which moves to the UI thread because
                    // this runs on the executor.
                    AppLogger.main().e("获取不到地址.positionJson:" + positionJson);
                    showErrorAndStop(1);
                }
            }
        });

    }

    /**
     * Status 0 means the position was saved and 1 means the screen was left. The result code is
     * RESULT_OK in both cases, so callers must read the "status" extra; "activityName" identifies
     * the sender.
     */
    private void setResultStatus(int status) {
        Intent intent = new Intent();
        intent.putExtra("activityName", this.getClass().getSimpleName());
        intent.putExtra("status", status);
        setResult(RESULT_OK, intent);
    }

    /**
     * Called from the save task's background thread, so the toast and progress changes are moved
     * onto the UI thread.
     */
    private void showErrorAndStop(final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showResult(errorCode);
                navigationBar.cancelLoadProgressBar(true);
            }
        });
    }

    /**
     * Builds the JSON stored on the server from province, city, district, the street (only when
     * non-empty) and the formatted address; the street number is only logged. org.json drops a key
     * whose value is null. On an exception the partly filled object is still returned.
     */
    private String buildPositionJson(RegeocodeAddress address) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("province", address.getProvince());
            jsonObject.put("city", address.getCity());
            jsonObject.put("district", address.getDistrict());

            StreetNumber streetNumber = address.getStreetNumber();
            if (streetNumber != null) {
                String street = streetNumber.getStreet();
                String number = streetNumber.getNumber();
                AppLogger.main().info("street:" + street + ",number:" + number);
                if (!TextUtils.isEmpty(street)) {
                    jsonObject.put("street", street);
                }
            }
            jsonObject.put("address", address.getFormatAddress());
        } catch (Exception e) {
            AppLogger.main().exception(e);
        }
        return jsonObject.toString();
    }

    private RegeocodeQuery buildRegeocodeQuery(LatLng latLng) {
        LatLonPoint point = new LatLonPoint(latLng.latitude, latLng.longitude);
        // The SDK query for the point, with a radius argument of 200 and the "autonavi" coordinate
        // type.
        return new RegeocodeQuery(point, 200, "autonavi");
    }

    /**
     * Turns a point into display text in two stages. The first is the map SDK's asynchronous
     * reverse geocode. When that gives no usable detail address, the platform Geocoder runs on a
     * background task. Either success sets positionJson and calls showLocation, and the handled
     * failure paths end in showLocationFailed.
     */
    private void reverseGeocode(final LatLng latLng) {
        final RegeocodeQuery query = buildRegeocodeQuery(latLng);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(final RegeocodeResult regeocodeResult, int rCode) {
                AppLogger.main().info("regeocodeResult:" + regeocodeResult + ",rCode:" + rCode);
                if (regeocodeResult != null) {
                    RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                    String address = AddressParser.getDetailAddress(regeocodeAddress);
                    AppLogger.main().info("address:" + address);
                    // Null, empty and spaces-only details fall through to the Geocoder fallback.
                    // For example, "  " becomes empty once its spaces are stripped.
                    if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(address.replaceAll(" ", ""))) {
                        double latitude = 0,longitude = 0;
                        if (latLng != null) {
                            latitude = latLng.latitude;
                            longitude = latLng.longitude;
                        }
                        // Built from the full SDK address, while the screen shows only the detail
                        // part from AddressParser.
                        positionJson = buildPositionJson(regeocodeAddress);
                        showLocation(address, regeocodeAddress.getCity(), latitude, longitude);
                        return;
                    }
                }
                //获取详细地址失败
                //生成定位信息json串
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Geocoder geocoder = new Geocoder(getApplicationContext(),
                                    SystemInfoUtil.getLocale(getApplicationContext()));
                            List<Address> fromLocation = geocoder.getFromLocation(latLng.latitude,
                                    latLng.longitude, 1);
                            if (!CollectionUtil.isEmpty(fromLocation)) {
                                Address address = fromLocation.get(0);
                                String locality = address.getLocality();
                                // Locality is used first and the thoroughfare if locality is
                                // empty. The chosen text is stored as both city and address, and
                                // it replaces positionJson before the empty check below.
                                if (TextUtils.isEmpty(locality)) {
                                    locality = address.getThoroughfare();
                                }
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("city", locality);
                                    jsonObject.put("address", locality);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                positionJson = jsonObject.toString();
                                AppLogger.main().info("Geocoder locality:" + locality + ",address:" + address);
                                if (TextUtils.isEmpty(locality)) {
                                    showLocationFailed();
                                } else {
                                    showLocation(locality, locality, latLng.latitude, latLng.longitude);
                                }

                            } else {
                                AppLogger.secondary().d(
                                        "geocoder.getFromLocation fail:" + latLng.latitude + "," + latLng.longitude);
                                showLocationFailed();
                            }
                        } catch (IOException e) {
                            AppLogger.secondary().exception(e);
                            showLocationFailed();
                        }
                    }
                });
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                AppLogger.main().info("geocodeResult:" + geocodeResult + ",rCode:" + rCode);
                navigationBar.cancelLoadProgressBar(true);
                showLocationFailed();
            }
        });
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * Posts its work to the text view so it can be called from background tasks, and does nothing
     * once the activity is finishing or destroyed. It disables saving, shows the failure text in
     * red and hides progress.
     */
    private void showLocationFailed() {
        if (!isFinishingOrDestroyed() && locationText != null) {
            locationText.post(new Runnable() {
                @Override
                public void run() {
                    setSaveEnabled(false);
                    locationText.setText(getString(R.string.tv_family_location_fail));
                    locationText.setTextColor(ContextCompat.getColor(getApplicationContext(),
                            R.color.red));
                    navigationBar.cancelLoadProgressBar(true);
                }
            });
        }
    }

    /**
     * Also posts to the text view and skips a finishing activity. It shows the address, enables
     * saving and records the city and coordinates in homeAddress.
     */
    private void showLocation(final String address, final String city, final double latitude, final double longitude) {
        if (!isFinishingOrDestroyed() && locationText != null) {
            locationText.post(new Runnable() {
                @Override
                public void run() {
                    locationText.setText(address);
                    locationText.setTextColor(ContextCompat.getColor(getApplicationContext(),
                            R.color.font_common_black_4a4a4a));
                    setSaveEnabled(true);
                    if (homeAddress == null) {
                        homeAddress = new HMAddress();
                    }
                    homeAddress.setCity(city);
                    homeAddress.setLatitude(latitude + "");
                    homeAddress.setLongitude(longitude + "");
                    navigationBar.cancelLoadProgressBar(true);
                }
            });
        }
    }

    /**
     * 初始化定位客户端
     */
    private void initLocationClient() {
        // The client and its options are created once per activity. The listener is attached on
        // every call because onLocationChanged unregisters it after each delivery.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setNeedAddress(true);
            // 不启用本地缓存
            locationOption.setLocationCacheEnable(false);
            locationClient.setLocationOption(locationOption);
        }
        locationClient.setLocationListener(this);
    }

    /**
     * Puts the screen into its locating state, with saving disabled until a new address is shown,
     * and then starts the fix. The result arrives in onLocationChanged.
     */
    private void startLocate() {
        initLocationClient();
        navigationBar.showLoadProgressBar();
        setSaveEnabled(false);
        locationText.setText(getString(R.string.tv_family_in_location));
        locationText.setTextColor(ContextCompat.getColor(getApplicationContext(),
                R.color.font_common_black_4a4a4a));
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        AppLogger.main().info("aMapLocation:" + aMapLocation);
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
        }
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //定位成功
                currentLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                String address = aMapLocation.getAddress();
                AppLogger.main().info("address:" + address);
                reverseGeocode(currentLatLng);
                return;
            } else {
                String msg = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                AppLogger.main().e(msg);
                showLocationFailed();
            }
        }
        navigationBar.cancelLoadProgressBar(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        RequestCanceller.stopRequests(familyCallback);
    }

    /**
     * When enabled, the save text uses the app's configured font color string, for example
     * "#4A4A4A", parsed by Color.parseColor. When disabled, it uses a fixed resource color.
     */
    private void setSaveEnabled(boolean enable) {
        navigationBar.getRightTextView().setEnabled(enable);
        int color = Color.parseColor(AppSettingUtil.getFontColor());
        if (!enable) {
            color = ContextCompat.getColor(getApplicationContext(), R.color.invalide_wifi);
        }
        navigationBar.getRightTextView().setTextColor(color);
    }
}
