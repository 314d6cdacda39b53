/*
 * Edits the linkage conditions of one device, either by picking a fixed action from a generated
 * list or by picking a comparison and a threshold on two wheels. onCreate binds the views, then
 * loadIntentData reads the full condition list, keeps only this device's entries and records where
 * the first one sits. It then builds the title bar and the action rows, and setupWheels fills and
 * presets the wheels. That order is required because setupWheels reads matchedConditions and the
 * action list's visibility. Clicks and the end of a wheel fling go through refreshSelection, which
 * marks the chosen row and rewrites its text from the wheel positions. Saving builds new
 * conditions, splices them into linkageConditions with applyConditions, and returns the whole list
 * as the activity result.
 */
package com.zenlavex.homemate.scenelinkage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.WheelBoAdapter;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.helper.TemperatureUnitFormatter;
import com.zenlavex.homemate.skin.theme.ThemeManager;
import com.zenlavex.homemate.model.bind.scene.LinkageConditionBuilder;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.roomfloor.util.RoomNameUtil;
import com.zenlavex.homemate.smartscene.manager.condition.SceneConditionHelper;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.IrDeviceUtil;
import com.zenlavex.homemate.util.KeyboardUtil;
import com.zenlavex.homemate.util.LinkageConditionUtil;
import com.zenlavex.homemate.util.NumberUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.UidFilterManager;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.wheelview.TosAdapterView;
import com.zenlavex.homemate.view.custom.wheelview.TosGallery;
import com.zenlavex.homemate.view.custom.wheelview.WheelBo;
import com.zenlavex.homemate.view.custom.wheelview.WheelView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 编辑联动条件
 */
public class EditConditionActivity extends BaseActivity implements TosAdapterView.OnItemSelectedListener {

    /**
     * Holds the generated action rows and dividers; its visibility tells setupWheels,
     * refreshSelection and onClick whether the list or only the wheels drive the edit.
     */
    private LinearLayout actionGroupLayout;
    /**
     * Holds both wheels; while it is GONE, the title-bar confirm closes without a result and
     * clicking an action row saves at once.
     */
    private LinearLayout wheelLayout;
    private RelativeLayout wheelRootLayout;
    /**
     * Shown for condition types 33 and 34 and device types 114 and 129; otherwise hidden in favour
     * of the device and room header.
     */
    private NavigationBar navigationBar;

    /**
     * Left wheel lists comparison items whose ids become the condition status; the right wheel
     * lists thresholds.
     */
    private WheelView leftWheel;
    private WheelView rightWheel;
    /**
     * Kept as a field so onItemSelected can swap the right wheel's items after setup.
     */
    private WheelBoAdapter rightAdapter;
    /**
     * Backing lists for the wheels; leftIndex and rightIndex are positions into them.
     */
    private List<WheelBo> leftItems;
    private List<WheelBo> rightItems;

    /**
     * Header views are looked up only in initTitleBar's header branch, so they stay null when the
     * NavigationBar is used; rightText is null-checked for that reason.
     */
    private ImageView leftIcon;
    private LinearLayout deviceRoomLayout;
    private TextView deviceNameView;
    private TextView roomNameView;
    private TextView rightText;
    private TextView deleteView;

    /**
     * Last known wheel positions, seeded in setupWheels and refreshed at each fling end;
     * refreshSelection uses them to build row text.
     */
    private int leftIndex;
    private int rightIndex;

    /**
     * 从上一个页面传过来的条件,所有设备的条件
     */
    private List<LinkageCondition> linkageConditions;
    /**
     * 当前设备的条件
     */
    private List<LinkageCondition> matchedConditions;

    /**
     * Device whose conditions are edited; if the extra is missing, loadIntentData stops before
     * building anything else.
     */
    private Device selectedDevice;

    /**
     * 条件类型
     */
    private int conditionType;

    /**
     * 联动条件之间的关系
     */
    private String conditionRelation;

    /**
     * Filled from the first incoming condition with a non-empty id, stamped onto every new
     * condition and used to load stored conditions.
     */
    private String linkageId = "";

    /**
     * 要编辑的条件在linkageConditions中的位置
     */
    private int editIndex = -1;
    /**
     * Action code of the chosen row, or the one derived from existing conditions; it selects both
     * the row text in refreshSelection and the table entry in buildValueConditions.
     */
    private int selectedValue;


    /**
     * True when the device had no incoming conditions; applyConditions then adds instead of
     * replacing, and confirm starts disabled.
     */
    private boolean noMatchedConditions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_condition);
        // Views must be bound before loadIntentData, which hides deleteView and fills
        // actionGroupLayout.
        initViews();


        loadIntentData();
        setupWheels();
    }

    private void initViews() {
        // Only views shared by both header variants are bound here; clicks on the delete view go
        // to onClick.
        actionGroupLayout = (LinearLayout) findViewById(R.id.actionGroup);
        wheelLayout = (LinearLayout) findViewById(R.id.wheel_ll);
        wheelRootLayout = (RelativeLayout) findViewById(R.id.rl_wheel_root);
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        leftWheel = (WheelView) findViewById(R.id.floor_wv);
        rightWheel = (WheelView) findViewById(R.id.room_wv);
        deleteView = (TextView) findViewById(R.id.tvDelete);
        deleteView.setOnClickListener(this);
    }

    private void loadIntentData() {
        // Reads the extras, keeps this device's conditions, then builds the header and the action
        // rows.
        Intent intent = getIntent();
        //所有的条件
        linkageConditions = (List<LinkageCondition>) intent.getSerializableExtra("linkageConditions");
        conditionRelation = intent.getStringExtra("condition_relation");
        selectedDevice = (Device) intent.getSerializableExtra("device");
        // Falls back to type 6 when the caller supplied no condition type.
        conditionType = intent.getIntExtra("IntelligentSceneConditionType", 6);
        // With no device, matchedConditions stays null, the header and action rows are not built
        // and noMatchedConditions stays false.
        if (selectedDevice == null) {
            AppLogger.l().e("the linkagecondition device is null");
            return;
        }
        //只保留该设备的条件
        matchedConditions = new ArrayList<>();


        // Example: incoming conditions for devices A, B, A with B selected give editIndex 1 and
        // one entry in matchedConditions; applyConditions later reinserts at that index.
        if (!CollectionUtil.isEmpty(linkageConditions)) {
            for (int i = 0, size = linkageConditions.size(); i < size; i++) {
                LinkageCondition condition = linkageConditions.get(i);
                // Checked on every pass until set, so an empty id on an early entry is skipped and
                // the next one's id is used, whichever device it belongs to.
                if (TextUtils.isEmpty(linkageId)) {
                    linkageId = condition.getLinkageId();
                }
                if (StringUtil2.isEqual(selectedDevice.getDeviceId(), condition.getDeviceId())) {
                    //只取第一个用于编辑的index
                    if (editIndex < 0) {
                        AppLogger.l().debug("要编辑的index:" + i);
                        editIndex = i;
                    }
                    matchedConditions.add(condition);
                }
            }
        }

        // Must run before the checks below because it assigns rightText and sets the NavigationBar
        // visibility they read.
        initTitleBar();

        // Nothing to delete when the device has no conditions, and confirm stays greyed until
        // updateTitleColor enables it.
        if (CollectionUtil.isEmpty(matchedConditions)) {
            noMatchedConditions = true;
            deleteView.setVisibility(View.GONE);
            if (navigationBar.getVisibility() == View.VISIBLE) {
                navigationBar.getRightTextView().setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.invalide_wifi));
                navigationBar.getRightTextView().setEnabled(false);
            }
            if (rightText != null && rightText.getVisibility() == View.VISIBLE) {
                rightText.setEnabled(false);
                rightText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.invalide_wifi));
            }
        } else {
            deleteView.setVisibility(View.VISIBLE);
            noMatchedConditions = false;
        }
        // The action list is shown only when the device's uid is not in UidFilterManager.getUids() and
        // the helper returns actions for this type. Otherwise it is hidden and setupWheels shows
        // the wheels directly.
        if (!UidFilterManager.getUids().contains(selectedDevice.getUid())) {
            // Each action becomes a full-width row whose tag holds the action code; onClick and
            // refreshSelection read that tag back.
            List<Integer> actions = SceneConditionHelper.getActions(conditionType);
            if (!CollectionUtil.isEmpty(actions)) {
                for (int i = 0, size = actions.size(); i < size; i++) {
                    int action = actions.get(i);
                    TextView itemView = new TextView(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.list_item_height));
                    itemView.setLayoutParams(params);
                    itemView.setGravity(Gravity.CENTER_VERTICAL);
                    itemView.setPadding((int) getResources().getDimension(R.dimen.padding_x4), 0, (int) getResources().getDimension(R.dimen.padding_x4), 0);
                    itemView.setTextSize(16);
                    itemView.setBackgroundColor(getResources().getColor(R.color.white));
                    itemView.setTextColor(getResources().getColor(R.color.black));
                    int textId = SceneConditionHelper.getActionTextId(action);
                    String unit = SceneConditionHelper.getActionUnit(action);
                    String src = getString(textId);
                    // For actions 67 and 64 the text resource is a format template and is filled
                    // with a label before the unit is appended.
                    if (action == 67) {
                        src = String.format(src, getString(R.string.linkage_condition_co2_concentration));
                    } else if (action == 64) {
                        src = String.format(src, getString(R.string.linkage_condition_pm_content));
                    }
                    itemView.setText(src + " " + unit);
                    itemView.setTag(action);
                    itemView.setOnClickListener(this);
                    actionGroupLayout.addView(itemView);
                    // Dividers go only between rows, so n actions give n rows and n-1 LineViews;
                    // refreshSelection passes over children without an Integer tag.
                    if (i != size - 1) {
                        LineView lineView = new LineView(this);
                        actionGroupLayout.addView(lineView);
                    }
                }
            } else {
                actionGroupLayout.setVisibility(View.GONE);
            }
        } else {
            actionGroupLayout.setVisibility(View.GONE);
        }

    }


    private void initTitleBar() {
        deviceRoomLayout = (LinearLayout) findViewById(R.id.ll_title_device_room);
        // Condition types 34 and 33 and device types 114 and 129 use the NavigationBar with a
        // formatted title; every other case shows the device name and room in the custom header.
        if (conditionType == 34 || conditionType == 33 || selectedDevice.getDeviceType() == 114 || selectedDevice.getDeviceType() == 129) {
            deviceRoomLayout.setVisibility(View.GONE);
            navigationBar.setVisibility(View.VISIBLE);

            // The template is filled only for types 34, 33, 7 and 8; types 7 and 8 reach this
            // branch only with device type 114 or 129, and any other type keeps the raw template.
            String modeArray = getString(R.string.linkage_condition_value_specified);
            if (conditionType == 34) {
                modeArray = String.format(modeArray, getString(R.string.linkage_condition_co2));
            } else if (conditionType == 33) {
                modeArray = String.format(modeArray, getString(R.string.smart_scene_condition_pm_title));
            } else if (conditionType == 7) {
                modeArray = String.format(modeArray, getString(R.string.hum));
            } else if (conditionType == 8) {
                modeArray = String.format(modeArray, getString(R.string.tem));
            }
            navigationBar.setCenterTitleText(modeArray);
        } else {
            deviceRoomLayout.setVisibility(View.VISIBLE);
            navigationBar.setVisibility(View.GONE);


            // These lookups happen only on this branch, which is why leftIcon and rightText can be
            // null elsewhere.
            leftIcon = (ImageView) findViewById(R.id.iv_title_left);
            rightText = (TextView) findViewById(R.id.tv_title_right);
            deviceNameView = (TextView) findViewById(R.id.tv_device_name);
            roomNameView = (TextView) findViewById(R.id.tv_room_name);
            deviceNameView.setText(selectedDevice.getDeviceName());
            // The room name is resolved within the current family.
            String roomName = RoomNameUtil.getRoomName(selectedDevice.getRoomId(), FamilyManager2.getCurrentFamilyId());
            roomNameView.setText(roomName);
            rightText.setVisibility(View.VISIBLE);
            leftIcon.setOnClickListener(this);
            rightText.setOnClickListener(this);
        }


    }

    private void setupWheels() {
        // The device's first condition presets the wheels, except one with keyNo 1;
        // buildValueConditions marks list-built conditions with keyNo 1 and wheel-built ones get
        // 0, so only wheel-built conditions restore positions.
        LinkageCondition matchedCondition = null;
        if (!CollectionUtil.isEmpty(matchedConditions)) {
            matchedCondition = matchedConditions.get(0);
            if (matchedCondition.getKeyNo() == 1) {
                matchedCondition = null;
            }
        }
        // Computed even for a null condition; some types override it below.
        leftIndex = SceneConditionHelper.getCompareIndex(matchedCondition);
        switch (conditionType) {
            case 19:
                // Types 19, 34 and 33 start the left wheel at position 1 when nothing is preset;
                // types 7 and 8 keep getCompareIndex's result.
                if (matchedCondition == null) {
                    leftIndex = 1;
                }
                rightIndex = SceneConditionHelper.getLightIndex(matchedCondition);
                leftItems = SceneConditionHelper.getCompareItems(mContext);
                // Defaults to 4 when there is no condition, which picks the light-under list
                // below.
                int condition = 4;
                if (matchedCondition != null) {
                    condition = matchedCondition.getCondition();
                }
                // For type 19 the right wheel's list depends on the existing condition's value. A
                // value of 4, which is also used when there is no condition, selects the light-under list;
                // anything else selects the light-exceed list.
                if (condition == 4) {
                    rightItems = SceneConditionHelper.getLightUnderItems(mContext);
                } else {
                    rightItems = SceneConditionHelper.getLightExceedItems(mContext);
                }
                break;
            case 34:
                if (matchedCondition == null) {
                    leftIndex = 1;
                }
                rightIndex = SceneConditionHelper.getCo2Index(matchedCondition);
                leftItems = SceneConditionHelper.getCompareItems(mContext);
                rightItems = SceneConditionHelper.getCo2Items(mContext);
                break;
            case 7:
                rightIndex = SceneConditionHelper.getHumidityIndex(matchedCondition);
                leftItems = SceneConditionHelper.getCompareItems(mContext);
                rightItems = SceneConditionHelper.getHumidityItems(mContext);
                break;
            case 8:
                rightIndex = SceneConditionHelper.getTemperatureIndex(this, matchedCondition);
                leftItems = SceneConditionHelper.getCompareItems(mContext);
                rightItems = SceneConditionHelper.getTemperatureItems(mContext);
                break;
            case 33:
                if (matchedCondition == null) {
                    leftIndex = 1;
                }
                rightIndex = SceneConditionHelper.getPmIndex(matchedCondition);
                leftItems = SceneConditionHelper.getCompareItems(mContext);
                rightItems = SceneConditionHelper.getPmItems(mContext);
                break;
            default:
                break;
        }

        // No wraparound, so each wheel stops at its ends; the fling listeners copy the settled
        // positions back into the index fields.
        leftWheel.setScrollCycle(false);
        leftWheel.setOnEndFlingListener(leftFlingListener);
        WheelBoAdapter leftAdapter = new WheelBoAdapter(mContext, leftItems);

        leftWheel.setAdapter(leftAdapter);
        leftWheel.setSelection(leftIndex);
        leftWheel.setOnItemSelectedListener(this);
        rightWheel.setScrollCycle(false);
        rightWheel.setOnEndFlingListener(rightFlingListener);
        rightAdapter = new WheelBoAdapter(mContext, rightItems);
        rightWheel.setAdapter(rightAdapter);

        rightWheel.setSelection(rightIndex);
        // With existing conditions, the action is derived from them and its row is marked, which
        // also shows the wheels for actions 56, 60, 64 and 67. Without them, the wheels show only
        // when there is no action list, and confirm is enabled at once because the wheels already
        // hold a value.
        if (!noMatchedConditions) {
            selectedValue = SceneConditionHelper.getSelectedAction(conditionType, matchedConditions);
            refreshSelection(selectedValue);

        } else {
            if (actionGroupLayout.getVisibility() == View.GONE) {
                wheelLayout.setVisibility(View.VISIBLE);
                updateTitleColor();
            } else {
                wheelLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Re-applies the settled position, copies both wheel positions into the index fields and
     * rewrites the selected row's text so it follows the wheels.
     */
    private TosGallery.OnEndFlingListener leftFlingListener = new TosGallery.OnEndFlingListener() {
        @Override
        public void onEndFling(TosGallery tosGallery) {
            WheelBo wheelBo = (WheelBo) tosGallery.getSelectedItem();
            AppLogger.e().info("onEndFling(left)-wheelBo:" + wheelBo + "," + tosGallery.getSelectedItemPosition());
            leftWheel.setSelection(tosGallery.getSelectedItemPosition());
            leftIndex = leftWheel.getSelectedItemPosition();
            rightIndex = rightWheel.getSelectedItemPosition();
            refreshSelection(selectedValue);
        }
    };
    /**
     * Reads both wheels as well, since the row text combines the left comparison and the right
     * value.
     */
    private TosGallery.OnEndFlingListener rightFlingListener = new TosGallery.OnEndFlingListener() {
        @Override
        public void onEndFling(TosGallery tosGallery) {
            WheelBo wheelBo = (WheelBo) tosGallery.getSelectedItem();
            AppLogger.e().info("onEndFling(right)-wheelBo:" + wheelBo + "," + tosGallery.getSelectedItemPosition());
            rightWheel.setSelection(tosGallery.getSelectedItemPosition());
            leftIndex = leftWheel.getSelectedItemPosition();
            rightIndex = rightWheel.getSelectedItemPosition();
            refreshSelection(selectedValue);
        }
    };


    @Override
    public void onClick(View v) {
        // Header back, header confirm and delete are handled first and skip the fast-click guard
        // below.
        switch (v.getId()) {
            case R.id.iv_title_left:
                onBarLeftClick(v);
                return;
            case R.id.tv_title_right:
                onBarRightClick(v);
                return;
            case R.id.tvDelete:
                // Removes every condition of this device from the full list and returns it; the
                // delete view is made visible only when matches were found.
                for (Iterator<LinkageCondition> iterator = linkageConditions.iterator(); iterator.hasNext(); ) {
                    LinkageCondition condition = iterator.next();
                    if (StringUtil2.isEqual(selectedDevice.getDeviceId(), condition.getDeviceId())) {
                        AppLogger.l().info("删除：" + condition);
                        iterator.remove();
                    }
                }

                returnResult();
                return;
        }
        // Everything else is an action row; rapid repeat clicks are dropped.
        if (KeyboardUtil.isFastClick()) {
            return;
        }
        if (!(v instanceof TextView)) {
            return;
        }
        Object tag = v.getTag();
        // Ignores views without an Integer action tag.
        if (tag == null || !(tag instanceof Integer)) {
            return;
        }
        // Marking the row shows the wheels for actions 56, 60, 64 and 67 and hides them for
        // others. Example: tapping action 54 hides the wheels, so one condition is built and the
        // activity returns at once.
        selectedValue = IrDeviceUtil.asInteger(tag);
        refreshSelection(selectedValue);
        if (wheelLayout.getVisibility() == View.GONE) {
            List<LinkageCondition> selectedConditions = buildValueConditions();
            applyConditions(selectedConditions);
            returnResult();
        }
    }

    private void refreshSelection(Integer selectedMode) {
        // Nothing to mark while the action list is hidden.
        if (actionGroupLayout.getVisibility() == View.GONE) {
            AppLogger.l().debug("未显示，不处理");
            return;
        }
        TextView selectedItem;
        // Clears the check on every row whose tag differs from selectedMode and marks the one that
        // matches; only the matching row's text is rebuilt.
        for (int i = 0, count = actionGroupLayout.getChildCount(); i < count; i++) {
            if (actionGroupLayout.getChildAt(i) instanceof TextView) {
                selectedItem = (TextView) actionGroupLayout.getChildAt(i);
                if (selectedItem.getTag() == null) {
                    continue;
                }
                Object tag = selectedItem.getTag();
                if (tag == null || !(tag instanceof Integer)
                        || IrDeviceUtil.asInteger(tag).intValue() != selectedMode.intValue()) {
                    updateItemState(false, selectedItem);
                    continue;
                }
                updateItemState(true, selectedItem);
                // leftIndex must be a valid position in leftItems. A left-wheel item whose id is
                // 3 gives the exceed wording; any other id gives the under wording.
                WheelBo curLeftWheelBo = leftItems.get(leftIndex);
                int key = IrDeviceUtil.asInteger(curLeftWheelBo.getId());
                if (selectedMode == 56) {
                    String isExceed;
                    if (key == 3) {
                        isExceed = getString(R.string.smart_scene_condition_exceed);
                    } else {
                        isExceed = getString(R.string.smart_scene_condition_under);
                    }
                    // The threshold comes from the current right-wheel index, not from the wheel
                    // itself, so it reflects the last fling or setup.
                    int temVal = SceneConditionHelper.getTemperatureValue(getApplicationContext(), rightIndex);
                    boolean isCelsius = TemperatureUnitFormatter.isCelsius(getString(R.string.conditioner_temperature_unit), getString(R.string.conditioner_temperature_unit));
                    // When isCelsius returns false, the value is passed through
                    // NumberUtil.celsiusToFahrenheit and the second unit string is appended.
                    if (!isCelsius) {
                        temVal = NumberUtil.celsiusToFahrenheit(temVal);
                    }
                    // Example: a left item with id 3 and a right-wheel value of 26 yields the
                    // temperature label, the exceed wording, 26 and the Celsius unit.
                    String tem = getString(R.string.tem) + isExceed
                            + temVal;
                    tem += isCelsius ? getString(R.string.conditioner_temperature_unit) : getString(R.string.conditioner_temperature_unit1);
                    selectedItem.setText(tem);
                    wheelLayout.setVisibility(View.VISIBLE);
                } else if (selectedMode == 60) {
                    String isExceed;
                    if (key == 3) {
                        isExceed = getString(R.string.smart_scene_condition_exceed);
                    } else {
                        isExceed = getString(R.string.smart_scene_condition_under);
                    }
                    // Humidity text is the label, the comparison wording, the value and a percent
                    // sign.
                    int humVal = SceneConditionHelper.getHumidityValue(rightIndex);
                    String hum = getString(R.string.hum) + isExceed
                            + humVal + "%";
                    selectedItem.setText(hum);
                    wheelLayout.setVisibility(View.VISIBLE);
                } else if (selectedMode == 64) {
                    String isExceed;
                    if (key == 3) {
                        isExceed = getString(R.string.smart_scene_condition_exceed);
                    } else {
                        isExceed = getString(R.string.smart_scene_condition_under);
                    }
                    // Label, comparison wording, value and the PM unit, in that order.
                    int humVal = SceneConditionHelper.getPmValue(rightIndex);

                    String hum = getString(R.string.linkage_condition_pm_content)
                            + isExceed
                            + humVal
                            + getString(R.string.xinfeng_pm_unit);
                    selectedItem.setText(hum);
                    wheelLayout.setVisibility(View.VISIBLE);
                } else if (selectedMode == 67) {
                    String isExceed;
                    if (key == 3) {
                        isExceed = getString(R.string.smart_scene_condition_exceed);
                    } else {
                        isExceed = getString(R.string.smart_scene_condition_under);
                    }
                    // Same layout as the PM text, with the CO2 label and unit.
                    int humVal = SceneConditionHelper.getCo2Value(rightIndex);
                    String hum = getString(R.string.linkage_condition_co2_concentration)
                            + isExceed
                            + humVal
                            + getString(R.string.xinfeng_co2_unit);
                    selectedItem.setText(hum);
                    wheelLayout.setVisibility(View.VISIBLE);
                } else {
                    // Any other action hides the wheels, which tells onClick to save immediately.
                    wheelLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    private void updateItemState(boolean selected, TextView item) {
        // A selected row gets a check icon on its right and enables confirm; an unselected row
        // loses all compound drawables.
        if (selected) {
            Drawable rightDrawable;
            // fontColor is inherited; when it is set, the theme's selected icon is used instead of
            // the default choice icon.
            if (!TextUtils.isEmpty(fontColor)) {
                rightDrawable = ThemeManager.getInstance().getSelectedDrawable(getApplicationContext());
            } else {
                rightDrawable = getResources().getDrawable(R.drawable.icon_choice);
            }
            // setCompoundDrawables draws with the drawable's bounds, so bounds are set to its
            // minimum size first.
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            item.setCompoundDrawables(null, null, rightDrawable, null);
            updateTitleColor();
        } else {
            item.setCompoundDrawables(null, null, null, null);
        }
    }

    private void updateTitleColor() {
        // Re-enables whichever confirm control exists, then tints it with the app font color.
        navigationBar.getRightTextView().setEnabled(true);
        if (rightText != null) {
            rightText.setEnabled(true);
        }
        try {
            int color = Color.parseColor(AppSettingUtil.getFontColor());
            if (navigationBar.getVisibility() == View.VISIBLE) {
                navigationBar.getRightTextView().setTextColor(color);
            }
            if (rightText != null && rightText.getVisibility() == View.VISIBLE) {
                rightText.setTextColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBarRightClick(View v) {
        // With the wheels hidden nothing was changed, so the screen closes without setting a
        // result.
        if (wheelLayout.getVisibility() == View.GONE) {
            AppLogger.l().error("滚轮没显示，没有修改内容，直接返回");
            finish();
            return;
        }
        // A true return from ClickUtil.a() drops the click.
        if (ClickUtil.a()) {
            return;
        }
        // Builds one condition from the wheels, which replaces or adds to the device's entries
        // before returning.
        List<LinkageCondition> selectedConditions = buildSelectedConditions();
        applyConditions(selectedConditions);
        returnResult();
    }

    private void returnResult() {
        // The full list for all devices goes back under the key it arrived with, with RESULT_OK.
        Intent data = new Intent();
        data.putExtra("linkageConditions", (Serializable) linkageConditions);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onBarLeftClick(View v) {
        // Closes without calling setResult, so the caller receives RESULT_CANCELED and its list
        // stays as it was.
        finishActivity();
    }

    private void finishActivity() {
        finish();
    }

    /**
     * For device type 18, the right wheel's list is swapped whenever the left wheel moves:
     * position 0 gets the light-exceed list, and any other position gets the light-under list.
     */
    @Override
    public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
        // Other device types keep the right wheel's items from setup.
        if (selectedDevice != null && selectedDevice.getDeviceType() == 18) {
            if (position == 0) {
                rightAdapter.setItems(SceneConditionHelper.getLightExceedItems(mContext));
            } else {
                rightAdapter.setItems(SceneConditionHelper.getLightUnderItems(mContext));
            }
        }
    }

    @Override
    public void onNothingSelected(TosAdapterView<?> parent) {

    }


    private List<LinkageCondition> buildValueConditions() {
        // Maps a fixed action to one or two conditions, each with a value and a comparison status;
        // an action not in the table yields an empty list, which applyConditions ignores.
        List<LinkageCondition> conditions = new ArrayList<>();
        LinkageCondition condition;
        switch (selectedValue) {
            // Actions 53, 57 and 62 each produce two conditions, one with status 3 and one with
            // status 4; every other mapped action produces one.
            case 53: {
                condition = LinkageConditionBuilder.createCondition(selectedDevice, 18, 3, conditionType, LinkageConditionBuilder.getLinkageType(conditionRelation), conditionRelation);
                conditions.add(condition);
                condition = LinkageConditionBuilder.createCondition(selectedDevice, 28, 4, conditionType, LinkageConditionBuilder.getLinkageType(conditionRelation), conditionRelation);
                conditions.add(condition);
            }
            break;
            case 54: {
                condition = LinkageConditionBuilder.createCondition(selectedDevice, 10, 4, conditionType, LinkageConditionBuilder.getLinkageType(conditionRelation), conditionRelation);
                conditions.add(condition);
            }
            break;
            case 55: {
                condition = LinkageConditionBuilder.createCondition(selectedDevice, 29, 3, conditionType, LinkageConditionBuilder.getLinkageType(conditionRelation), conditionRelation);
                conditions.add(condition);
            }
            break;
            case 57: {
                condition = LinkageConditionBuilder.createCondition(selectedDevice, 45, 3, conditionType, LinkageConditionBuilder.getLinkageType(conditionRelation), conditionRelation);
                conditions.add(condition);
                condition = LinkageConditionBuilder.createCondition(selectedDevice, 75, 4, conditionType, LinkageConditionBuilder.getLinkageType(conditionRelation), conditionRelation);
                conditions.add(condition);
            }
            break;
            case 58: {
                condition = LinkageConditionBuilder.createCondition(selectedDevice, 40, 4, conditionType, LinkageConditionBuilder.getLinkageType(conditionRelation), conditionRelation);
                conditions.add(condition);
            }
            break;
            case 59: {
                condition = LinkageConditionBuilder.createCondition(selectedDevice, 80, 3, conditionType, LinkageConditionBuilder.getLinkageType(conditionRelation), conditionRelation);
                conditions.add(condition);
            }
            break;
            case 61: {
                condition = LinkageConditionBuilder.createCondition(selectedDevice, 35, 4, conditionType, LinkageConditionBuilder.getLinkageType(conditionRelation), conditionRelation);
                conditions.add(condition);
            }
            break;
            case 62: {
                condition = LinkageConditionBuilder.createCondition(selectedDevice, 36, 3, conditionType, LinkageConditionBuilder.getLinkageType(conditionRelation), conditionRelation);
                conditions.add(condition);
                condition = LinkageConditionBuilder.createCondition(selectedDevice, 75, 4, conditionType, LinkageConditionBuilder.getLinkageType(conditionRelation), conditionRelation);
                conditions.add(condition);
            }
            break;
            case 63: {
                condition = LinkageConditionBuilder.createCondition(selectedDevice, 76, 3, conditionType, LinkageConditionBuilder.getLinkageType(conditionRelation), conditionRelation);
                conditions.add(condition);
            }
            break;
            case 65: {
                condition = LinkageConditionBuilder.createCondition(selectedDevice, 1000, 4, conditionType, LinkageConditionBuilder.getLinkageType(conditionRelation), conditionRelation);
                conditions.add(condition);
            }
            break;
            case 66: {
                condition = LinkageConditionBuilder.createCondition(selectedDevice, 2000, 3, conditionType, LinkageConditionBuilder.getLinkageType(conditionRelation), conditionRelation);
                conditions.add(condition);
            }
            break;
            default:
                break;
        }
        // keyNo 1 marks these as list-built, so setupWheels will not use them to preset the
        // wheels.
        if (!CollectionUtil.isEmpty(conditions)) {
            for (LinkageCondition cond : conditions) {
                cond.setLinkageId(linkageId);
                cond.setKeyNo(1);
            }
        }
        return conditions;
    }

    private List<LinkageCondition> buildSelectedConditions() {
        // Reads live wheel positions instead of the cached indexes, maps the right position to a
        // key for each condition type, and uses the left item's id as the comparison status.
        List<LinkageCondition> selectedConditions = new ArrayList<>();
        try {
            LinkageCondition condition;
            leftIndex = leftWheel.getSelectedItemPosition();
            WheelBo curLeftWheelBo = leftItems.get(leftIndex);
            rightIndex = rightWheel.getSelectedItemPosition();
            WheelBo curRightWheelBo = rightItems.get(rightIndex);
            int key;

            switch (this.conditionType) {
                case 7:
                    key = SceneConditionHelper.getHumidityValue(rightIndex);
                    break;
                case 8:
                    key = SceneConditionHelper.getTemperatureValue(this, rightIndex);
                    break;
                case 19:
                    // Types 19 and 20 combine both positions, since the light value depends on the
                    // comparison chosen.
                    key = SceneConditionHelper.getLightValue(leftIndex, rightIndex);
                    break;
                case 20:
                    key = SceneConditionHelper.getLightValue(leftIndex, rightIndex);
                    break;
                case 33:
                    key = SceneConditionHelper.getPmValue(rightIndex);
                    break;
                case 34:
                    key = SceneConditionHelper.getCo2Value(rightIndex);
                    break;
                default:
                    // Types without a mapping still produce a condition, with key -1.
                    key = -1;
                    break;
            }
            int conditionStatus = IrDeviceUtil.asInteger(curLeftWheelBo.getId());


            condition = LinkageConditionBuilder.createCondition(selectedDevice,
                    key,
                    conditionStatus,
                    conditionType,
                    LinkageConditionBuilder.getLinkageType(conditionRelation),
                    conditionRelation);
            condition.setLinkageId(linkageId);
            // keyNo 0 marks a wheel-built condition, which setupWheels can later use to preset the
            // wheels.
            condition.setKeyNo(0);
            selectedConditions.add(condition);
        } catch (Exception e) {
            // Any exception, such as a position outside the item lists, is logged and leaves the
            // list empty, so applyConditions makes no change.
            AppLogger.e().debug(e);
        }
        return selectedConditions;
    }


    /**
     * 将selectedConditions中的值加入到linkageConditions.
     */
    private void applyConditions(List<LinkageCondition> selectedConditions) {
        if (!CollectionUtil.isEmpty(selectedConditions)) {
            // This adds a condition for a device that had none. When the list is null or has fewer
            // than 4 entries, LinkageConditionUtil.moveDeviceConditionsLast supplies the list, and
            // then only the first entry for this device is removed before the selection is appended.
            if (noMatchedConditions) {
                // Example: with two incoming entries, the helper's returned list is used, its
                // first entry for this device is dropped and the new conditions are appended; a
                // list of four or more is appended to directly.
                if (linkageConditions == null || linkageConditions.size() < 4) {
                    linkageConditions = LinkageConditionUtil.moveDeviceConditionsLast(selectedDevice, linkageConditions, conditionType
                            , LinkageConditionBuilder.getLinkageType(conditionRelation), conditionRelation);
                    // 只移除该设备的第一条条件
                    for (Iterator<LinkageCondition> iterator = linkageConditions.iterator(); iterator.hasNext(); ) {
                        LinkageCondition condition = iterator.next();
                        if (StringUtil2.isEqual(selectedDevice.getDeviceId(), condition.getDeviceId())) {
                            iterator.remove();
                            break;
                        }
                    }
                }
                linkageConditions.addAll(selectedConditions);
            } else {
                // Edit path: all of this device's entries are removed and the new ones go back at
                // editIndex. Example: A, B, A with B edited and editIndex 1 becomes A, new, A.
                for (Iterator<LinkageCondition> iterator = linkageConditions.iterator(); iterator.hasNext(); ) {
                    LinkageCondition condition = iterator.next();
                    if (StringUtil2.isEqual(selectedDevice.getDeviceId(), condition.getDeviceId())) {
                        iterator.remove();
                    }
                }
                // Every entry before editIndex belongs to another device and survives the removal,
                // so editIndex is at most the new size; the equal case appends.
                if (editIndex >= linkageConditions.size()) {
                    linkageConditions.addAll(selectedConditions);
                } else {
                    linkageConditions.addAll(editIndex, selectedConditions);
                }
                // Only the edit path swaps newly built conditions for stored equal ones.
                replaceWithLocalConditions();
            }

        }
    }


    /**
     * 用本地数据中相等的条件替换新生成的条件
     */
    private void replaceWithLocalConditions() {
        // Each newly built condition that LinkageCondition.isEqualByLocal finds equal to a stored
        // condition of the same linkage is replaced in place by the stored object.
        LinkageConditionDao conditionDao = LinkageConditionDao.getInstance();
        // A lookup needs a linkage id and something to scan.
        if (TextUtils.isEmpty(linkageId) || CollectionUtil.isEmpty(linkageConditions)) {
            return;
        }

        // Stored conditions are loaded once and compared against every entry.
        List<LinkageCondition> localConditions = conditionDao.getLinkageConditions(linkageId);
        for (int i = 0; i < linkageConditions.size(); i++) {
            LinkageCondition condition = linkageConditions.get(i);
            // Conditions with linkage type 1, 2 or 9 are kept as built and never replaced.
            if (condition.getLinkageType() == 1
                    || condition.getLinkageType() == 2
                    || condition.getLinkageType() == 9) {
                continue;
            }
            for (LinkageCondition localCondition : localConditions) {
                if (LinkageCondition.isEqualByLocal(condition, localCondition)) {
                    AppLogger.l().debug("新生成的linkageCondition：" + condition);
                    AppLogger.l().debug("替换为本地的linkageCondition：" + localCondition);
                    // Replacing by index keeps the list's size and order; the first stored match
                    // wins.
                    linkageConditions.set(i, localCondition);
                    break;
                }
            }
        }
    }

}
