/*
 * Shows an AMap map where the user picks the centre of a family's 200 m geofence and saves it to
 * the server. On start, the family's stored geofence JSON is drawn if it holds valid coordinates;
 * otherwise the device is located once. Tapping the map, releasing a drag, choosing a search
 * result from SearchPositionActivity and pressing the locate icon all go through showPosition,
 * which redraws the circle, radius line, label and markers. Most of these also call requestAddress
 * to reverse-geocode the point into the address bar and currentAddress. The right bar button
 * reverse-geocodes the map centre on a worker thread and submits it through
 * FamilyPositionCallback. The caller learns the outcome from the "status" extra: 1 for cancel, 0
 * for a saved position.
 */
package com.zenlavex.homemate.user.family.position;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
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
import com.zenlavex.homemate.skin.theme.ThemeManager;
import com.zenlavex.homemate.model.RequestCanceller;
import com.zenlavex.homemate.model.family.FamilyPositionCallback;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.AppSignatureUtil;
import com.zenlavex.homemate.util.ColorUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 地图界面
 */
public class FamilyMapActivity extends BaseActivity implements AMapLocationListener {

    /**
     * Radius in metres of the drawn circle, the radius line, the submitted geofence and the
     * reverse-geocode search; it is also used as the alpha of strokeColor.
     */
    private static final int RADIUS = 200;
    private static final int STROKE_WIDTH = 3;
    private Family family;
    private NavigationBar navigationBar;
    private MapView mapView;
    private AMap aMap;
    private GeocodeSearch geocodeSearch;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private CircleOptions circleOptions;
    //圈
    private Circle circle;
    //黄色点
    private Marker yellowMarker;
    //白色点
    private Marker whiteMarker;
    //距离
    private Marker distanceMarker;
    //虚线
    private Polyline dottedLine;
    /**
     * Red, green and blue parts of the theme colour, filled in setupMap and used for the circle
     * fill and strokeColor, so showPosition depends on setupMap having run.
     */
    private int[] topicRgb;//当前主题的颜色
    private int strokeColor;
    private TextView positionText;
    private TextView distanceText;
    private FamilyPositionCallback positionCallback;
    /**
     * Applied with zoomBy, so it is added to the map's starting zoom level rather than set as an
     * absolute level.
     */
    private static float DEFAULT_ZOOM = 7.5f;
    /**
     * Filled by requestAddress results; its city is preferred when opening the search screen.
     */
    private HMAddress currentAddress;
    /**
     * Status sent back when the screen is left by back or by the left bar button; a saved position
     * sends 0 instead.
     */
    private static final int STATUS_CANCEL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.getInstance().debug("map view onCreate------------1");
        setContentView(R.layout.activity_family_map);
        AppLogger.getInstance().debug("map view onCreate------------2");
        navigationBar = (NavigationBar) findViewById(R.id.bar);
        navigationBar.showLoadProgressBar();
        navigationBar.setBarLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultStatus(STATUS_CANCEL);
                finish();
            }
        });

        navigationBar.setBarRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network only an error toast is shown; otherwise the progress bar stays
                // until the submit finishes or fails.
                if (!NetworkUtil.isNetworkConnected(mAppContext)) {
                    ToastUtil.showErrorToast(319);
                } else {
                    navigationBar.showLoadProgressBar();
                    requestPosition();
                }
            }
        });

        family = (Family) getIntent().getSerializableExtra("family");
        mapView = (MapView) findViewById(R.id.map);
        // MapView needs the activity lifecycle forwarded to it, starting here with the saved
        // state; onResume, onPause, onSaveInstanceState and onDestroy forward the rest.
        mapView.onCreate(savedInstanceState);
        AppLogger.getInstance().debug("map view onCreate------------3");
        geocodeSearch = new GeocodeSearch(mAppContext);
        AppLogger.getInstance().debug("map view onCreate------------4");
        // aMap is always null on first creation, so the camera zoom, UI settings, theme colours
        // and listeners are set up once here.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.moveCamera(CameraUpdateFactory.zoomBy(DEFAULT_ZOOM));
            setupMap();
        }
        AppLogger.getInstance().debug("map view onCreate------------5");
        if (family == null) {
            AppLogger.getInstance().e("Family is null.");
        }
        AppLogger.getInstance().debug("SHA1:" + AppSignatureUtil.getSha1(getApplicationContext()));
        positionText = (TextView) findViewById(R.id.tv_position);
        positionText.setOnClickListener(this);
        //一直是放大镜；不用变色
        StateListDrawable searchDrawable = ThemeManager.getInstance().createStateListDrawable(getResources().getDrawable(R.drawable.icon_search_g),
                getResources().getDrawable(R.drawable.icon_search_g));
        positionText.setCompoundDrawablesWithIntrinsicBounds(searchDrawable, null, null, null);

        Drawable drawable = ThemeManager.getInstance().tintDrawable(getResources().getDrawable(R.drawable.icon_positioning));
        ImageView positionImage = (ImageView) findViewById(R.id.iv_position);
        positionImage.setOnClickListener(this);
        positionImage.setImageDrawable(drawable);
        // Runs after setupMap, so strokeColor is already known for the label text.
        createDistanceText();
        // Deferred to the view's message queue, so it runs after onCreate has finished.
        positionText.post(new Runnable() {
            @Override
            public void run() {
                boolean needLocate = true;
                if (family != null) {
                    String fenceJson = family.getGeofence();
                    // The stored geofence is used only when it parses and has both a latitude and
                    // a longitude. A parse failure or an unreadable number is logged and falls
                    // through to device location.
                    if (!TextUtils.isEmpty(fenceJson)) {
                        HMAddress hmAddress = GsonManager.getInstance().getGson().fromJson(fenceJson, HMAddress.class);
                        if (hmAddress != null && !TextUtils.isEmpty(hmAddress.getLatitude()) && !TextUtils.isEmpty(hmAddress.getLongitude())) {
                            try {
                                LatLng latLng = new LatLng(Double.valueOf(hmAddress.getLatitude()), Double.valueOf(hmAddress.getLongitude()));
                                requestAddress(latLng);
                                showPosition(latLng, true);
                                // Skips device location because a stored position is already
                                // shown; the progress bar is hidden at once, although the address
                                // request is still pending.
                                needLocate = false;
                                navigationBar.cancelLoadProgressBar();
                            } catch (NumberFormatException e) {
                                AppLogger.getInstance().logException(e);
                            } catch (Exception e) {
                                AppLogger.getInstance().logException(e);
                            }
                        }
                    }
                }
                if (needLocate) {
                    startLocating();
                }
            }
        });
        // Only warns and hides the progress bar; the posted runnable above still runs and may
        // still start locating.
        boolean netActive = NetworkUtil.isNetworkConnected(getApplicationContext());
        if (!netActive) {
            ToastUtil.showErrorToast(319);
            navigationBar.cancelLoadProgressBar();
        }
    }

    private void createDistanceText() {
        distanceText = new TextView(this);
        // Fixed text that matches RADIUS; the label is rebuilt on every showPosition call because
        // it is turned into a marker bitmap.
        distanceText.setText("200 m");
        distanceText.setTextColor(strokeColor);
        distanceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
    }

    @Override
    public void onBackPressed() {
        setResultStatus(STATUS_CANCEL);
        super.onBackPressed();
    }

    private void initLocationClient() {
        // The client and its options are made once per screen and then reused.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            //设置定位模式为高精度模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置是否需要显示地址信息
            locationOption.setNeedAddress(true);
            //设置是否使用缓存定位
            locationOption.setLocationCacheEnable(false);

            locationClient.setLocationOption(locationOption);
        }
        // Registered on every call because onLocationChanged unregisters the listener after one
        // fix; without this, a second press of the locate icon would get no result.
        locationClient.setLocationListener(this);
    }

    @Override
    public void onClick(View v) {
        AppLogger.getInstance().debug("Click " + v);
        if (v.getId() == R.id.iv_position) {
            startLocating();
        } else if (v.getId() == R.id.tv_position) {
            // getFromLocation is a blocking network call, so the city lookup runs on a worker
            // thread before the search screen is started with request code 1.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String city = "";
                    // A city from an earlier reverse geocode avoids a second query; otherwise the
                    // map centre is looked up here, and an empty city is only logged and still
                    // passed on.
                    if (currentAddress != null && !TextUtils.isEmpty(currentAddress.getCity())) {
                        city = currentAddress.getCity();
                    } else {
                        try {
                            LatLng latLng = getCenterLatLng();
                            RegeocodeAddress regeocodeAddress = geocodeSearch.getFromLocation(toRegeocodeQuery(latLng));
                            city = regeocodeAddress.getCity();
                        } catch (AMapException e) {
                            AppLogger.getInstance().logException(e);
                        }
                        if (TextUtils.isEmpty(city)){
                            AppLogger.getInstance().e("City is empty");
                        }
                    }

                    Intent intent = new Intent(FamilyMapActivity.this, SearchPositionActivity.class);
                    intent.putExtra("city", city);
                    startActivityForResult(intent, 1);
                }
            });

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search screen is expected to answer with result code 1, not RESULT_OK. A tip without
        // a POI id is ignored, and a missing data intent ends in the logged exception.
        if (requestCode == 1 && resultCode == 1) {
            try {
                HmPositionTip positionTip = (HmPositionTip) data.getSerializableExtra("HmPositionTip");

                if (positionTip != null && !TextUtils.isEmpty(positionTip.getPoiId())) {
                    LatLng latLng = new LatLng(positionTip.getLatitude(), positionTip.getLongitude());
                    requestAddress(latLng);
                    showPosition(latLng, true);
                }

            } catch (Exception e) {
                AppLogger.getInstance().logException(e);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    private void setupMap() {
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setZoomInByScreenCenter(true);

        String topicColorString = AppSettingUtil.getTopicColor();
        if (TextUtils.isEmpty(topicColorString)) {
            topicColorString = AppSettingUtil.getDefaultClickableColor();
        }
        // Uses the theme colour or, when none is set, the default clickable colour; parseColor
        // throws on a string it cannot read.
        int topicColor = Color.parseColor(topicColorString);
        topicRgb = ColorUtil.toRgb(topicColor);
        // Same hue as the theme with alpha 200, used for the circle outline, the radius line and
        // the label text.
        strokeColor = Color.argb(RADIUS, topicRgb[0], topicRgb[1], topicRgb[2]);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.showMyLocation(false);
        aMap.setMyLocationStyle(myLocationStyle);

        aMap.setMyLocationEnabled(false);
        // A tap redraws the circle and markers there but does not request an address, so the
        // address bar keeps its previous text.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {
                showPosition(latLng, true);
            }
        });
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {

            @Override
            public void onTouch(MotionEvent motionEvent) {
                // Every touch event redraws the markers at the current map centre. Only when the
                // finger lifts or the gesture is cancelled is the circle drawn and the centre's
                // address requested.
                boolean addAddress = false;
                LatLng latLng = getCenterLatLng();
                if (motionEvent.getAction() == MotionEvent.ACTION_UP
                        || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    addAddress = true;
                    requestAddress(latLng);
                }
                showPosition(latLng, addAddress);
            }
        });
    }

    private void requestPosition() {
        // Cancels any earlier submit, so only the latest save can finish the screen.
        RequestCanceller.stopRequests(positionCallback);
        positionCallback = new FamilyPositionCallback() {
            @Override
            public void onResult(BaseEvent event) {
                navigationBar.cancelLoadProgressBar(true);
                // Stops further results from this callback once the first one is handled.
                stopProcessResult();
                if (event.isSuccess()) {
                    //利用resultStatus来监听是否修改了位置信息，这里修改了返回状态为0
                    setResultStatus(0);
                    finish();
                } else {
                    ToastUtil.showErrorToast(event.getResult());
                }
            }
        };

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread because getFromLocation blocks.
                LatLng latLng = getCenterLatLng();
                try {
                    RegeocodeAddress regeocodeAddress = geocodeSearch.getFromLocation(toRegeocodeQuery(latLng));
                    String positionJson = buildAddressJson(regeocodeAddress);

                    if (!TextUtils.isEmpty(positionJson)) {
                        // The geofence is built from the centre's latitude, longitude and RADIUS;
                        // the final pair of arguments is sent longitude first, then latitude.
                        positionCallback.submit(
                                userId, family.getFamilyId(), positionCallback.buildGeofence(latLng.latitude + "", latLng.longitude + "", RADIUS), buildAddressJson(regeocodeAddress),
                                latLng.longitude + "", latLng.latitude + "");
                    } else {
                        AppLogger.getInstance().e("获取不到地址.positionJson:" + positionJson);
                        showError(1);
                    }
                } catch (AMapException e) {
                    // A geocoding failure is reported on the UI thread through showError and
                    // leaves the screen open.
                    AppLogger.getInstance().logException(e);
                    showError(1);
                }
            }
        });

    }

    /**
     * Always RESULT_OK; the caller tells cancel from save by the "status" extra, and activityName
     * carries this class's simple name.
     */
    private void setResultStatus(int resultStatus) {
        Intent intent = new Intent();
        intent.putExtra("activityName", getClass().getSimpleName());
        intent.putExtra("status", resultStatus);
        setResult(Activity.RESULT_OK, intent);
    }

    private void showError(final int stringRes) {

        // Posted to the UI thread because requestPosition calls this from a worker thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showErrorToast(stringRes);
                navigationBar.cancelLoadProgressBar(true);
            }
        });

    }

    /**
     * 根据高德地图返回的address对象，生成需要的jsonString数据，可以根据实际情况添加删除节点
     */
    private String buildAddressJson(RegeocodeAddress regeocodeAddress) {
        // Only the province, city, district, an optional street and the formatted address are
        // stored; the street number is only logged. An exception stops the filling, and the keys
        // put so far are returned.
        JSONObject object = new JSONObject();
        try {
            object.put("province", regeocodeAddress.getProvince());
            object.put("city", regeocodeAddress.getCity());
            object.put("district", regeocodeAddress.getDistrict());
            StreetNumber streetNumber = regeocodeAddress.getStreetNumber();
            if (streetNumber != null) {
                String street = streetNumber.getStreet();
                String streetNumberString = streetNumber.getNumber();
                AppLogger.getInstance().debug("street:" + street + ",number:" + streetNumberString);
                // Empty street names are left out, so the "street" key may be absent.
                if (!TextUtils.isEmpty(street)) {
                    object.put("street", street);
                }
            }
            object.put("address", regeocodeAddress.getFormatAddress());
        } catch (Exception e) {
            AppLogger.getInstance().logException(e);
        }
        return object.toString();
    }

    private void showPosition(LatLng latLng, boolean addAddress) {

        // Old overlays are removed first, so at most one circle, line, label and pair of markers
        // exist at a time.
        if (circle != null) {
            circle.remove();
        }

        if (yellowMarker != null) {
            yellowMarker.remove();
        }

        if (whiteMarker != null) {
            whiteMarker.remove();
        }
        if (distanceMarker != null) {
            distanceMarker.remove();
        }
        if (dottedLine != null) {
            dottedLine.remove();
        }

        if (circleOptions == null) {
            circleOptions = new CircleOptions();
        }

        // With addAddress false only the two markers are drawn, since the circle, line and label
        // were already removed above.
        if (addAddress) {
            circle = aMap.addCircle(new CircleOptions().center(latLng).radius(RADIUS).fillColor(
                    Color.argb(50, topicRgb[0], topicRgb[1], topicRgb[2]))
                    .strokeColor(strokeColor).strokeWidth(3));

            List<LatLng> latLngList = new ArrayList<>();
            latLngList.add(new LatLng(latLng.latitude, latLng.longitude));
            // The dotted line runs from the point to a point RADIUS metres due east, marking the
            // radius.
            LatLng offsetLatLng = offsetLatLng(latLng, RADIUS);
            latLngList.add(offsetLatLng);
            dottedLine = aMap.addPolyline(new PolylineOptions()
                    .setDottedLine(true).addAll(latLngList).width(3).color(strokeColor));

            createDistanceText();

            // The label sits at RADIUS/2, which is 100 m east, with its bottom centre on that
            // point, so it rests above the middle of the line.
            distanceMarker = aMap.addMarker(new MarkerOptions().draggable(false).icon(
                    BitmapDescriptorFactory.fromView(distanceText)).visible(true).
                    position(offsetLatLng(latLng, RADIUS/2)).anchor(0.5f, 1f));
        }

        whiteMarker = aMap.addMarker(new MarkerOptions().draggable(false).icon(
                markerIcon(R.drawable.family_map_position_marker_w)).visible(true).
                position(latLng).anchor(0.5f, 0.5f));

        // The yellow marker is tinted with the theme and then cast to BitmapDrawable, so the
        // resource must be a bitmap.
        Drawable yellowMarkerDrawable = ThemeManager.getInstance().tintDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.family_map_position_marker_y));

        yellowMarker = aMap.addMarker(new MarkerOptions().draggable(false).icon(
                BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) yellowMarkerDrawable).getBitmap())).visible(true).
                position(latLng).anchor(0.5f, 0.5f));
        // Recentres the camera on the point and keeps the current zoom.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));

    }

    private BitmapDescriptor markerIcon(int bitmapRes) {
        return BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(
                        getResources(),
                        bitmapRes));
    }

    /**
     * 计算经纬度偏移
     */
    private LatLng offsetLatLng(LatLng latLng, int radius) {

        // Moves the point east by radius metres and keeps its latitude: one metre of longitude at
        // this latitude is 360 / (circumference × cos(latitude)) degrees. At latitude 60° the
        // cosine is 0.5, giving 360 / 20,015,087 ≈ 0.00001799° per metre, so 200 m adds about
        // 0.0036° to the longitude.
        double latitude = latLng.latitude;
        double longitude = latLng.longitude;
        // 地球周长，单位米
        double circumference = 4.003017359204114E07;

        double pi = 360 / Double.valueOf(circumference * Math.cos(latitude * Math.PI / 180));
        double plng = longitude + pi * radius;
        LatLng newLatLng = new LatLng(latitude, plng);
        return newLatLng;
    }

    private LatLng getCenterLatLng() {
        // Half of the view's width and height, offset by its X and Y, gives the screen point that
        // is converted to a map coordinate. For a 1080 by 1600 view at 0,0 this is point 540, 800;
        // integer division drops odd half pixels.
        int left = mapView.getLeft();
        int top = mapView.getTop();
        int right = mapView.getRight();
        int bottom = mapView.getBottom();
        // 地图中心的屏幕坐标
        int x = (int) (mapView.getX() + (right - left) / 2);
        int y = (int) (mapView.getY() + (bottom - top) / 2);
        Projection projection = aMap.getProjection();
        LatLng latLng = projection.fromScreenLocation(new Point(x, y));
        return latLng;
    }

    private RegeocodeQuery toRegeocodeQuery(LatLng latLng) {
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        // Searches within RADIUS metres of the point, with the coordinate type string for AMap
        // coordinates.
        return new RegeocodeQuery(latLonPoint, RADIUS, "autonavi");
    }

    private void requestAddress(final LatLng latLng) {
        RegeocodeQuery regeocodeQuery = toRegeocodeQuery(latLng);
        // The shared GeocodeSearch holds one listener, so each call replaces the listener set by
        // the call before it.
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(final RegeocodeResult regeocodeResult, int rCode) {
                AppLogger.getInstance().debug("regeocodeResult:" + regeocodeResult + ",rCode:" + rCode);
                if (regeocodeResult != null) {
                    RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                    String address = AddressParser.getDetailAddress(regeocodeAddress);
                    AppLogger.getInstance().debug("regeocodeAddress:" + regeocodeAddress + "\naddress:" + address);
                    // Sets the address bar text, then keeps the city and coordinates for the
                    // search screen.
                    positionText.setText(address);
                    if (currentAddress == null) {
                        currentAddress = new HMAddress();
                    }
                    currentAddress.setCity(regeocodeAddress.getCity());
                    if (latLng != null) {
                        currentAddress.setLatitude(latLng.latitude + "");
                        currentAddress.setLongitude(latLng.longitude + "");
                    }
                }
                // The progress bar is hidden whether or not a result came back.
                navigationBar.cancelLoadProgressBar(true);
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                AppLogger.getInstance().debug("geocodeResult:" + geocodeResult + ",rCode:" + rCode);
                navigationBar.cancelLoadProgressBar(true);
            }

        });
        geocodeSearch.getFromLocationAsyn(regeocodeQuery);
    }

    /**
     * 根据高德api，开始定位
     */
    private void startLocating() {
        initLocationClient();
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        AppLogger.getInstance().debug("aMapLocation:" + aMapLocation);
        // Unregistering after the first callback means each startLocating handles one fix;
        // initLocationClient registers the listener again next time.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
        }
        if (aMapLocation != null) {
            // Error code 0 means a fix was found; otherwise the code and message are logged and
            // the map stays as it was.
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {
                LatLng latLng = new LatLng(aMapLocation.getLatitude(),
                        aMapLocation.getLongitude());
                showPosition(latLng, true);
                requestAddress(latLng);
            } else {
                //记录错误码和错误信息
                final String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                AppLogger.getInstance().e(errText);
            }
        }
        navigationBar.cancelLoadProgressBar(true);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();

        // The location client exists only if locating was ever started; it is unregistered,
        // stopped and destroyed.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        // Cancels any save request still pending when the screen closes.
        RequestCanceller.stopRequests(positionCallback);

    }
}
