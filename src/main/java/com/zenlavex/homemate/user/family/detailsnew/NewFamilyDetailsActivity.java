/*
 * Shows one family's details and the actions the current user may take: rename, position, icon,
 * rooms, QR code, members, and delete or leave. The Family comes from the intent and is replaced
 * by the locally stored copy on each resume. bindFamilyInfo chooses the visible controls from
 * whether the user created the family or from their stored user type. After a delete or leave, the
 * screen does one of three things. It opens the join screen when no families remain, logs in again
 * with the first remaining family when the removed one was current, or otherwise just closes. The
 * activity also starts a server load for this family and starts it again when this family's load
 * target changes. The navigation bar's right button opens a menu to create, join or recover
 * families.
 */
package com.zenlavex.homemate.user.family.detailsnew;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aztech.AztechKyla.R;
import com.flyco.dialog.listener.OnBtnClickL;
import com.karumi.dexter.MultiplePermissionsReport;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.HMAddress;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.common.util.json.ACStateConverter;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.LoadCounter;
import com.zenlavex.homemate.core.load.LoadTargetManager;
import com.zenlavex.homemate.core.load.manager.LoadListener;
import com.zenlavex.homemate.core.load.manager.LoadManager;
import com.zenlavex.homemate.dao.FamilyManager;
import com.zenlavex.homemate.data.DataFlags;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.family.QueryFamilyEvent;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.family.FamilyQueryCallback;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.model.login.LoginListener;
import com.zenlavex.homemate.model.login.LoginModel;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.RequestCanceller;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerActivity;
import com.zenlavex.homemate.user.family.FamilyQrCodeActivity;
import com.zenlavex.homemate.user.family.add.FamilyAddActivity;
import com.zenlavex.homemate.user.family.details.modify.FamilyNameModifyActivity;
import com.zenlavex.homemate.user.family.join.FamilyJoinActivity;
import com.zenlavex.homemate.user.family.join.RecoveryFamilyActivity;
import com.zenlavex.homemate.user.family.join.exist.FamilyJoinExistActivity;
import com.zenlavex.homemate.user.family.member.FamilyMemberActivity;
import com.zenlavex.homemate.user.family.position.FamilyMapActivity;
import com.zenlavex.homemate.user.family.position.OverseaFamilyMapActivity;
import com.zenlavex.homemate.user.photo.PhotoSelectContract;
import com.zenlavex.homemate.user.photo.SelectPhotoPresenter;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.SystemInfoUtil;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.dialog.ImageDialog;
import com.zenlavex.homemate.view.popup.SelectMenu;
import com.zenlavex.homemate.view.popup.SelectMenuPopup;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 家庭-详情
 */
public class NewFamilyDetailsActivity extends BaseActivity implements View.OnClickListener, LoadListener,
        LoadTargetManager.Listener, LoginListener, PhotoSelectContract.Callback, FamilyDetailsContract.LightControlView {

    /**
     * Passed to the rename screen; onActivityResult matches it to read the "modify_nick" extra.
     */
    public static final int REQUEST_CODE_MODIFY_NAME = 10;
    private static final int DELAY_MILLIS = 500;
    private NavigationBar navigationBar;
    private TextView familyNameText;
    private ImageView familyNameArrow;
    private LinearLayout familyNameLayout;
    private ImageView familyIconView;
    private ImageView iconArrow;
    private LinearLayout familyIconLayout;
    private LinearLayout qrCodeLayout;
    private TextView authorityText;
    private LinearLayout memberAllLayout;
    private RelativeLayout memberLayout;
    private Button deleteButton;
    private LinearLayout deleteLayout;
    /**
     * Replaced by the locally stored copy on resume; a rename result also updates its name in
     * place.
     */
    private Family family;

    private FamilyDetailsPresenter familyPresenter;
    private SelectPhotoPresenter photoPresenter;
    /**
     * Holds the recoverable families from the last query. It is set only when that query returns a
     * non-empty list, so the recovery item works only after a successful query.
     */
    private List<Family> familyList;
    private SelectMenuPopup selectMenuPopup;
    private LoginModel loginModel;
    private LoginParam loginParam;
    private long lastUpdateTime;
    /**
     * 0=管理员 / 2=家庭创建者 / 其他=普通成员
     */
    private int userType = -1;
    /**
     * Shown only to admins and creators in bindFamilyInfo.
     */
    private LinearLayout roomManagerLayout;
    /**
     * 待切换的familyId。切换成功后需要将此值更新为currentFamilyId
     */
    private String pendingFamilyId;
    /**
     * The latest recovery query. It is stopped before a new one starts and again in onDestroy.
     */
    private FamilyQueryCallback queryCallback;
    private TextView positionText;
    private ImageView positionArrow;
    private LinearLayout positionLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_new_info);
        // A missing extra closes the screen before any listener is registered, so onDestroy has
        // nothing to unregister.
        family = (Family) getIntent().getSerializableExtra("family_key");
        AppLogger.getLogger().debug(family);
        if (family == null) {
            finish();
            return;
        }
        // Registered before the first load so that target changes restart it; onDestroy removes
        // this listener.
        LoadTargetManager.getInstance(mAppContext).addListener(this);
        startLoad();
        initViews();
        bindFamilyInfo();
        // The arrow follows the global admin check, not the per-family userType that
        // bindFamilyInfo computes.
        if (isFamilyAdmin()) {
            positionArrow.setVisibility(View.VISIBLE);
        } else {
            positionArrow.setVisibility(View.GONE);
        }
        // With the position feature flag off, the whole row is hidden, whatever the user's role.
        positionLayout.setVisibility(DataFlags.isPositionEnabled() ? View.VISIBLE : View.GONE);
    }

    /**
     * Wraps FamilyManager2.isAdmin. This global check, rather than userType, gates rename,
     * position and icon changes.
     */
    private boolean isFamilyAdmin() {
        boolean admin = FamilyManager2.isAdmin();
        return admin;
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.bar);

        familyNameText = (TextView) findViewById(R.id.info_family_name);
        familyNameArrow = (ImageView) findViewById(R.id.info_family_name_arrow);
        familyNameLayout = (LinearLayout) findViewById(R.id.info_family_name_layout);
        familyNameLayout.setOnClickListener(this);

        positionLayout = (LinearLayout) findViewById(R.id.ll_family_position);
        positionLayout.setOnClickListener(this);

        familyIconView = (ImageView) findViewById(R.id.info_family_icon);
        iconArrow = (ImageView) findViewById(R.id.iv_arrow_icon);
        familyIconLayout = (LinearLayout) findViewById(R.id.info_family_icon_layout);
        familyIconLayout.setOnClickListener(this);

        qrCodeLayout = (LinearLayout) findViewById(R.id.info_family_qrcode_layout);
        qrCodeLayout.setOnClickListener(this);
        roomManagerLayout = (LinearLayout) findViewById(R.id.room_manager_layout);
        roomManagerLayout.setOnClickListener(this);

        authorityText = (TextView) findViewById(R.id.info_family_authority);
        memberAllLayout = (LinearLayout) findViewById(R.id.info_member_all_layout);
        memberLayout = (RelativeLayout) findViewById(R.id.info_member_layout);
        memberLayout.setOnClickListener(this);
        deleteButton = (Button) findViewById(R.id.info_family_delete);
        deleteLayout = (LinearLayout) findViewById(R.id.info_delete_layout);
        deleteButton.setOnClickListener(this);
        positionText = (TextView) findViewById(R.id.tv_family_position);
        positionArrow = (ImageView) findViewById(R.id.iv_family_position_arrow);
    }

    /**
     * Reloads the family so that changes saved by other screens appear. If the family is no longer
     * stored locally, the old object is kept.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (family != null) {
            Family dbFamily = FamilyManager.getInstance().getFamily(family.getFamilyId());
            if (dbFamily != null) {
                family = dbFamily;
                String position = family.getPosition();
                if (!TextUtils.isEmpty(position)) {
                    // The position is stored as a JSON string. A null city or district becomes
                    // empty, so a city "Springfield" with no district shows "Springfield ". When
                    // no position is stored, the text is left unchanged.
                    HMAddress hmAddress = ACStateConverter.getInstance().fromJson(position, HMAddress.class);
                    if (hmAddress != null) {
                        String city = hmAddress.getCity();
                        String district = hmAddress.getDistrict();
                        StringBuffer sb = new StringBuffer();
                        sb.append(StringUtil2.nullToEmpty(city)).append(" ").append(StringUtil2.nullToEmpty(district));
                        positionText.setText(sb.toString());
                    }
                }
            }
        }

    }

    @Override
    public void onBarRightClick(View view) {
        super.onBarRightClick(view);
        showPopupMenu();
    }

    /**
     * Each tap builds a new popup with the two fixed actions, create at index 0 and join at index
     * 1.
     */
    public void showPopupMenu() {
        selectMenuPopup = new SelectMenuPopup(mAppContext);
        selectMenuPopup.addAction(new SelectMenu(getString(R.string.create_new_family)));
        selectMenuPopup.addAction(new SelectMenu(getString(R.string.join_exist_family)));
        selectMenuPopup.setItemOnClickListener(new SelectMenuPopup.PopupWindowOnItemClickListener() {
            @Override
            public void onItemClick(SelectMenu action, int position) {
                if (position == 0) {// 创建新家庭
                    Intent intent = new Intent(NewFamilyDetailsActivity.this, FamilyAddActivity.class);
                    startActivity(intent);
                } else if (position == 1) {// 加入已有家庭
                    Intent intent = new Intent(NewFamilyDetailsActivity.this, FamilyJoinExistActivity.class);
                    startActivity(intent);
                } else if (familyList != null && familyList.size() > 0) {// 恢复已删除家庭
                    Intent intent = new Intent(NewFamilyDetailsActivity.this, RecoveryFamilyActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("family_list_key", (ArrayList) familyList);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        // Starts a recovery query each time the menu opens unless the popup says it is already
        // showing. A result can add a third item after the popup is on screen.
        if (!selectMenuPopup.isShowing()) {
            queryRecoveryFamilies();
        }
        selectMenuPopup.show(navigationBar.getRightImageView());
    }

    /**
     * Must run before any delete, leave or upload, because it creates the presenter those actions
     * use.
     */
    public void bindFamilyInfo() {

        presenterInit();
        familyNameText.setText(family.getFamilyName());
        String userId = SessionUtil.getUserId(mAppContext);
        // Without a logged-in user id the screen finishes, because the role cannot be worked out.
        if (StringUtil2.isEmpty(userId)) {
            AppLogger.getWarnLogger().info("Userid is null");
            finish();
            return;
        }

        // The creator always counts as 2, whatever user type is stored on the family.
        if (userId.equals(family.getCreator())) {
            userType = 2;
        } else {
            userType = family.getUserType();
        }

        // Admins (0) and creators (2) see the same controls except the button label. Only creators
        // see delete; admins see exit, as ordinary members do.
        if (userType == 0 || userType == 2) {// 管理员
            familyNameArrow.setVisibility(View.VISIBLE);
            authorityText.setText(getResources().getString(R.string.lock_type_admin));
            memberAllLayout.setVisibility(View.VISIBLE);
            memberLayout.setVisibility(View.VISIBLE);
            iconArrow.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.VISIBLE);
            roomManagerLayout.setVisibility(View.VISIBLE);
            if (userType == 2) {
                deleteButton.setText(getResources().getString(R.string.family_delete));
            } else {
                deleteButton.setText(getResources().getString(R.string.family_exit));
            }
        } else {// 普通用户
            familyNameArrow.setVisibility(View.GONE);
            authorityText.setText(getResources().getString(R.string.family_member));
            memberAllLayout.setVisibility(View.GONE);
            memberLayout.setVisibility(View.VISIBLE);
            iconArrow.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);
            deleteButton.setText(getResources().getString(R.string.family_exit));
            roomManagerLayout.setVisibility(View.GONE);
        }
        // Shows the family picture, with the house drawable as the placeholder.
        ImageLoader.getInstance().display(family.getPic(), familyIconView, R.drawable.icon_house_big);
    }

    private void presenterInit() {
        familyPresenter = new FamilyDetailsPresenter(this);
    }

    /**
     * Clicks from all rows and the delete button arrive here and are told apart by view id.
     */
    @Override
    public void onClick(View v) {
        AppLogger.getLogger().debug(v);
        int id = v.getId();
        switch (id) {
            case R.id.info_family_name_layout:
                // Only admins can open the rename screen; the new name comes back through
                // onActivityResult.
                if (FamilyManager2.isAdmin()) {
                    Intent intent = new Intent(this, FamilyNameModifyActivity.class);
                    intent.putExtra("family_key", family);
                    startActivityForResult(intent, REQUEST_CODE_MODIFY_NAME);
                }
                break;
            case R.id.ll_family_position:
                if (isFamilyAdmin()) {
                    // When the helper says permission is needed, location permission is requested
                    // at once. Otherwise the explanation dialog is shown first, and its button
                    // records the request and then asks for location permission.
                    if (PositionPermissionHelper.needsPermission(familyId)) {
                        mHMPermissionRequester.requestLocationPermission();
                    } else {
                        showPositionDialog();
                    }
                }
                break;
            case R.id.info_family_icon_layout:
                if (FamilyManager2.isAdmin()) {
                    // The photo presenter is made once and reused. Its picker results are
                    // forwarded from onActivityResult.
                    if (photoPresenter == null) {
                        photoPresenter = new SelectPhotoPresenter();
                        photoPresenter.init(this, this, null);
                    }
                    photoPresenter.show();
                }
                break;
            case R.id.room_manager_layout:
                // The intent declared in this case stays in scope for the later cases of the
                // switch, which reassign it.
                Intent intent = new Intent(this, RoomManagerActivity.class);
                if (family != null) {
                    intent.putExtra("family_id_key", family.getFamilyId());
                }
                startActivity(intent);
                break;
            case R.id.info_family_qrcode_layout:
                intent = new Intent(this, FamilyQrCodeActivity.class);
                if (family != null) {
                    intent.putExtra("family_key", family);
                }
                startActivity(intent);
                break;
            case R.id.info_member_layout:
                // An empty family id logs an error and opens nothing.
                String familyId = family.getFamilyId();
                if (StringUtil2.isEmpty(familyId)) {
                    AppLogger.getWarnLogger().error("FamilyID is Null ~");
                    return;
                }
                intent = new Intent(this, FamilyMemberActivity.class);
                intent.putExtra("family_id_key", familyId);
                intent.putExtra("family_creator_id_key", family.getCreator());
                intent.putExtra("family_usertype", family.getUserType());
                startActivity(intent);
                break;
            case R.id.info_family_delete:
                // Only the creator deletes the family; admins and members leave it instead.
                if (userType == 2) {
                    confirmDelete(family.getFamilyId());
                } else {
                    confirmExit(family.getFamilyId());
                }
                break;
            default:
                break;
        }
    }

    private void showPositionDialog() {
        ImageDialog dialog1 = ImageDialog.newInstance(null, R.drawable.pic_automation,
                getString(R.string.family_position_dialog_desc), getString(R.string.know));
        dialog1.show(getFragmentManager(), null);
        dialog1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A failing dismiss is caught, so the permission request still runs.
                    dialog1.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PositionPermissionHelper.markRequested(familyId);
                mHMPermissionRequester.requestLocationPermission();
            }
        });
    }

    /**
     * Opens the family map only when at least one permission was granted. The map screen is chosen
     * by whether the system language is simplified Chinese, and the family is passed under
     * "family".
     */
    @Override
    public void onPermissionsChecked(MultiplePermissionsReport permissions, boolean isFirst) {
        super.onPermissionsChecked(permissions, isFirst);
        if (permissions != null && CollectionUtil.isNotEmpty(permissions.getGrantedPermissionResponses())) {
            Intent intent = new Intent();
            intent.putExtra("family", family);
            if (SystemInfoUtil.isSimplifiedChinese()) {
                ActivityStackManager.jumpTo(this, FamilyMapActivity.class, intent);
            } else {
                ActivityStackManager.jumpTo(this, OverseaFamilyMapActivity.class, intent);
            }
        }
    }

    /**
     * Only the file is uploaded; the bitmap is not used here.
     */
    @Override
    public void onIconSelected(Bitmap bitmap, File file) {
        if (family != null) {
            uploadFamilyIcon(file, family.getFamilyId());
        } else {
            AppLogger.getLogger().error("detailsFamily is null.");
        }
    }

    /**
     * After confirmation the loading dialog stays up until onOperationSuccess or
     * onOperationFailure clears it. Type 1 in those callbacks is the delete outcome.
     */
    public void confirmDelete(final String familyId) {
        final CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.showTwoBtnCustomDialog(getString(R.string.family_delete_tips), ButtonTextStyle.DELETE_BTN,
                null, new OnBtnClickL() {

                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        setLoading(true);
                        familyPresenter.deleteFamily(familyId);
                    }
                });
    }

    /**
     * Same flow as confirmDelete, but leaves the family; type 2 in the callbacks is the leave
     * outcome.
     */
    public void confirmExit(final String familyId) {
        final CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.showTwoBtnCustomDialog(getString(R.string.family_leave_tips), ButtonTextStyle.EXIT_BTN,
                null, new OnBtnClickL() {

                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        setLoading(true);
                        familyPresenter.exitFamily(familyId);
                    }
                });
    }

    /**
     * Runs after a delete or leave. It re-reads the user's families from the local store to decide
     * where to go next.
     */
    @Override
    public void onOperationSuccess(int opt_type) {
        if (opt_type == 1) {
            showToast(getString(R.string.family_delete_success));
        } else if (opt_type == 2) {
            showToast(getString(R.string.family_leave_success));
        }

        List<Family> familyList = FamilyManager.getInstance().getFamilies(SessionUtil.getUserId(mContext));
        // When no families remain, the current family id is cleared and this screen is taken off
        // the activity stack. The join screen then opens with this class name as "toMainSource".
        if (familyList == null || familyList.size() == 0) {
            setLoading(false);
            FamilyManager2.setCurrentFamilyId("");
            ActivityStackManager.getInstance().removeActivity(this);
            Intent intent = new Intent(NewFamilyDetailsActivity.this, FamilyJoinActivity.class);
            intent.putExtra("toMainSource", getClass().getName());
            startActivity(intent);
            finish();
        } else {
            // 删除/退出的是当前家庭时，将当前管理的家庭切换至已加入的第一个家庭
            if (family.getFamilyId().equals(FamilyManager2.getCurrentFamilyId()) && familyList.get(0) != null) {
                // Loading stays up while the switch login runs; onLoginResult closes it.
                switchFamily(familyList.get(0).getFamilyId());
            } else {
                setLoading(false);
                finish();
            }
        }
    }

    /**
     * Logs in again with the saved account and password, and sets familyId on the login
     * parameters. The id is kept in pendingFamilyId, and the listener is added before login so
     * that onLoginResult receives the outcome.
     */
    public void switchFamily(String familyId) {
        pendingFamilyId = familyId;
        loginModel = LoginModel.getInstance(mContext);
        String userName = SessionUtil.getAccount(mContext);
        String psw = SessionUtil.getPassword(mContext, userName);
        loginParam = LoginParam.getLoginServerParam(userName, psw, "");
        loginParam.familyId = familyId;
        loginModel.addListener(this);
        loginModel.login(loginParam);
    }

    /**
     * Clears loading first, so the screen remains usable after either kind of failure.
     */
    @Override
    public void onOperationFailure(int opt_type) {
        setLoading(false);
        if (opt_type == 1) {
            showToast(getString(R.string.family_delete_failure));
        } else if (opt_type == 2) {
            showToast(getString(R.string.family_leave_failure));
        }
    }

    /**
     * Shows the new icon and writes it to the local family record, so the stored copy loaded on
     * the next resume has it as well.
     */
    @Override
    public void onIconUploaded(String icon) {
        setLoading(false);
        loadFamilyIcon(icon);
        FamilyManager.getInstance().updateFamilyIcon(icon, family.getFamilyId());
    }

    @Override
    public void onIconUploadFailure(int result) {
        setLoading(false);
        ToastUtil.showError(result);
    }

    /**
     * Used by both the presenter and this screen's own flows to show or hide the blocking dialog.
     */
    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            showDialogNow();
        } else {
            dismissDialog();
        }
    }

    @Override
    public void showToast(String toastString) {
        ToastUtil.showToast(toastString);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // These three request codes belong to the photo picker and go to its presenter.
            // Without a presenter they are only logged.
            if (requestCode == 18
                    || requestCode == 17
                    || requestCode == 19) {
                if (photoPresenter != null) {
                    photoPresenter.handleResult(requestCode, resultCode, data);
                } else {
                    AppLogger.getLogger().error("mSelectPhotoPresenter is null");
                }
            } else if (requestCode == REQUEST_CODE_MODIFY_NAME) {
                // Only a non-empty name is applied. onResume runs next and swaps in the stored
                // family, but it does not rewrite the name label set here.
                String newName = data.getStringExtra("modify_nick");
                if (!StringUtil2.isEmpty(newName)) {
                    if (family != null) {
                        family.setFamilyName(newName);
                    }
                    familyNameText.setText(newName);
                }
            }
        }
    }


    /**
     * 更新家庭图标，无网络时提示并返回，否则上传图片。
     *
     * @param file     图片
     * @param familyId 家庭id
     */
    private void uploadFamilyIcon(File file, String familyId) {
        // Without a network the method only shows a toast; no loading dialog is opened, so none
        // needs to be closed.
        boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(mAppContext);
        if (!isNetworkAvailable) {
            ToastUtil.showToast(R.string.network_canot_work, Toast.LENGTH_SHORT);
            return;
        }

        // A missing file or family id reports the same failure message as a failed rename.
        if (file == null || StringUtil2.isEmpty(familyId)) {
            setLoading(false);
            showToast(getResources().getString(R.string.family_modify_fail));
            return;
        }
        // The dialog is closed by onIconUploaded or onIconUploadFailure.
        showDialog(null, getString(R.string.user_pic_changing));
        familyPresenter.uploadIcon(familyId, file);
    }

    private void loadFamilyIcon(String icon) {
        ImageLoader.getInstance().display(icon, familyIconView, R.drawable.icon_house_big);
    }

    /**
     * Undoes everything set up in this screen. It resets the family's load counter, releases the
     * presenter, stops the recovery query and unregisters both load listeners.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (family != null) {
            LoadCounter.getInstance().reset(family.getFamilyId());
        }
        if (familyPresenter != null) {
            familyPresenter.release();
        }
        RequestCanceller.stopRequests(queryCallback);
        stopLoad();
        LoadTargetManager.getInstance(mAppContext).removeListener(this);
    }

    /**
     * Any finished load ends listening, and the arguments are ignored. A later target change for
     * this family registers again through startLoad.
     */
    @Override
    public void onLoadFinished(final String userId, List<String> familyIdList, final int loadType) {
        stopLoad();
    }

    /**
     * Restarts loading only when the target is of load type 0 and names this family.
     */
    @Override
    public void onLoadTargetChanged(LoadTarget loadTarget) {
        if (loadTarget != null && loadTarget.loadType == 0) {
            if (family != null && family.getFamilyId().equals(loadTarget.familyId)) {
                startLoad();
            }
        }
    }

    private void startLoad() {
        LoadManager loadManager = LoadManager.getInstance(mAppContext);
        loadManager.addListener(this);
        // Loads from the server for the current session user and this family.
        LoadParam loadServerParam = LoadParam.getLoadServerParam(mContext, SessionUtil.getUserId(mAppContext), family.getFamilyId());
        loadManager.load(loadServerParam);
    }


    public void stopLoad() {
        LoadManager loadManager = LoadManager.getInstance(mAppContext);
        loadManager.removeListener(this);
    }


    @Override
    public void onFamilyLoadStart() {

    }


    /**
     * The loginModel check means results are acted on only after switchFamily has run. The
     * listener is removed at once, so each switch handles one result.
     */
    @Override
    public void onLoginResult(int result) {
        if (loginModel != null) {
            loginModel.removeListener(this);
            // On success the pending family becomes current, the home view is told to refresh, and
            // the app returns to the main screen. Any other result closes this screen without
            // changing the current family.
            if (result == 0) {
                if (!StringUtil2.isEmpty(pendingFamilyId)) {
                    FamilyManager2.setCurrentFamilyId(pendingFamilyId);
                }
                EventBus.getDefault().post(new HomeViewRefreshEvent(2));
                gotoMainAndRefresh();
            } else {
                closeWithoutSwitch();
            }
        }
    }

    /**
     * 切换家庭成功后跳转到首页
     */
    public void gotoMainAndRefresh() {
        // Taken off the activity stack before MainActivity starts; "is_switch_family" tells the
        // main screen that a switch just happened.
        setLoading(false);
        ActivityStackManager.getInstance().removeActivity(this);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("is_switch_family", true);
        startActivity(intent);
        finish();
    }

    /**
     * Used when the switch login fails; the family was still removed, but the current family id is
     * left as it was.
     */
    public void closeWithoutSwitch() {
        setLoading(false);
        finish();
    }

    /**
     * Cancels any earlier query, so only the latest result can add the recovery item.
     */
    private void queryRecoveryFamilies() {
        RequestCanceller.stopRequests(queryCallback);
        queryCallback = new FamilyQueryCallback() {
            @Override
            public void onQueryResult(BaseEvent baseEvent) {
                stopProcessResult();
                if (baseEvent != null) {
                    // The result is cast to QueryFamilyEvent, so this callback expects that event
                    // type.
                    QueryFamilyEvent event = (QueryFamilyEvent) baseEvent;
                    List<Family> families = event.getFamilyList();
                    if (families != null && families.size() > 0) {
                        familyList = families;
                        AppLogger.getInfoLogger().info("存在已删除的有设备且无帐号绑定的家庭");
                        // The recovery action is added after the two fixed actions, which is the
                        // index onItemClick treats as recovery. notifyData refreshes the popup
                        // that is already showing.
                        selectMenuPopup.addAction(new SelectMenu(getString(R.string.recovery_family)));
                        selectMenuPopup.notifyData();
                    } else {
                        AppLogger.getInfoLogger().info("没有已删除的有设备且无帐号绑定的家庭");
                    }
                }
            }

            @Override
            public void onQueryFailure(BaseEvent baseEvent) {

            }
        };
        queryCallback.query(SessionUtil.getUserId(mAppContext), 1);
    }

}
