/*
 * Creates a new room or edits an existing one, depending on an edit-type extra: 10 adds a room and
 * 11 modifies one. onCreate reads the family id and other intent extras, builds a RoomPresenter,
 * and then wires up the name field, the image picker and the save button. If the family id is
 * missing, the screen finishes. Images are chosen through a bottom dialog with three sources:
 * camera and system-picker results go to the presenter for upload and come back through
 * onThumbSaved, while a gallery pick only stores an image name. Saving calls the presenter's add
 * or modify method, and the presenter's callbacks close the screen with RESULT_OK. The camera path
 * and image name are kept in the saved-state bundle, so a capture result that arrives after the
 * activity is recreated can still find its file.
 */
package com.zenlavex.homemate.roomfloor.room;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.karumi.dexter.Dexter;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.core.TaskExecutor;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.permission.PermissionErrorListener;
import com.zenlavex.homemate.permission.PermissionHandler;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.roomfloor.room.gallery.DefaultGalleryActivity;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;
import com.zenlavex.homemate.roomfloor.util.RoomNameUtil;
import com.zenlavex.homemate.roomfloor.widget.dialog.ActionBottomDialog;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.util.CameraUtil;
import com.zenlavex.homemate.util.FileUriUtil;
import com.zenlavex.homemate.util.KeyboardUtil;
import com.zenlavex.homemate.util.PermissionUtil;
import com.zenlavex.homemate.util.StoragePath;
import com.zenlavex.homemate.device.HopeMusic.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.UriPathUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 添加或修改房间信息
 */
public class AddOrModifyRoomActivity extends BaseActivity implements RoomEditContract.RoomEditCallback {

    private ImageView roomImageView;
    private EditTextWithCompound roomNameEdit;

    /**
     * Mode of the screen: 10 adds a room and 11 modifies one. Any other value leaves the title
     * unset and makes saveRoom do nothing.
     */
    private int editType;
    private String floorId;
    /**
     * Room passed in the intent for editing, or null when adding. Name edits and gallery picks
     * write straight into this object, so modifyRoom sends it with the user's changes.
     */
    private Room room;
    /**
     * Display name resolved by RoomNameUtil from the family id, room id and room name, and used to
     * prefill the name field.
     */
    private String roomKey;
    /**
     * Ordering value from the caller, copied onto a room built by createRoom.
     */
    private int sequence;
    private ActionBottomDialog actionDialog;
    private String family_id_key;
    private RoomPresenter presenter;
    private String cameraUrlKey = "camera_url";
    private String cameraFileNameKey = "camera_file_name";
    /**
     * Absolute file path the camera writes to. It is set by createCameraUri before capture and
     * read when the camera returns.
     */
    private String cameraImagePath;
    /**
     * Image name: a millisecond timestamp for camera and picker images, or the name returned by
     * the gallery. createRoom sends it as the new room's image url.
     */
    private String imageName;
    private PermissionHandler permissionHandler;
    /**
     * True when the screen is opened from the home view. In that case only an admin may change the
     * room name.
     */
    private boolean modify_room_from_home = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_modify_room);
        family_id_key = getIntent().getStringExtra("family_id_key");
        modify_room_from_home = getIntent().getBooleanExtra("modify_room_from_home", false);
        //初始化数据
        initData();
        initViews();
        // This check runs after initData and initViews, so the presenter and views already exist
        // when finish is called, and onDestroy still releases them.
        if (StringUtil.isEmpty(family_id_key)) {
            AppLogger.familyLog().error("AddOrModifyRoomActivity FamilyId is Null !");
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("it_floor_id", floorId);
        outState.putInt("it_edit_type", editType);
        // The camera path and name are saved because the capture result is handled in
        // onActivityResult, which may run on a recreated instance.
        outState.putString(cameraUrlKey, cameraImagePath);
        outState.putString(cameraFileNameKey, imageName);
        AppLogger.roomLog().debug("mFloorId:" + floorId + ",mEditType:" + editType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onRestoreInstanceState runs after onCreate, so these values replace the ones initData
        // read from the intent.
        floorId = savedInstanceState.getString("it_floor_id");
        editType = savedInstanceState.getInt("it_edit_type", 0);
        cameraImagePath = savedInstanceState.getString(cameraUrlKey);
        imageName = savedInstanceState.getString(cameraFileNameKey);
        AppLogger.roomLog().debug("mFloorId:" + floorId + ",mEditType:" + editType);
    }

    @Override
    protected void onDestroy() {
        // Drops the presenter after releasing it. The bottom dialog is closed first if it is still
        // showing, so no window stays attached to the destroyed activity.
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        if (actionDialog != null) {
        if(actionDialog.isShowingDialog()){
            actionDialog.closeDialog();
        }
            actionDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Item ids for the three entries of the image source dialog. These are separate from the
     * request codes: camera 101, gallery 102 and picker 105.
     */
    private static final int SOURCE_GALLERY = 0;//gallery
    private static final int SOURCE_CAMERA = 1;//camera
    private static final int SOURCE_SYSTEM_PICKER = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and the current image stays in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101://camera
                    // The photo was written to cameraImagePath through EXTRA_OUTPUT, so the
                    // returned intent is not read.
                    if (!TextUtils.isEmpty(cameraImagePath)) {
                        uploadRoomImage(imageName, cameraImagePath);
                    } else {
                        AppLogger.roomLog().debug("onActivityResult:cameraImageUrl is null");
                    }
                    break;
                case 102://gallery
                    // The gallery returns only a name. Nothing is uploaded: the name is stored on
                    // the room and its thumbnail is shown.
                    if (data != null) {
                        imageName = data.getStringExtra("it_room_image_path");
                        if (!TextUtils.isEmpty(imageName)) {
                            if (room != null) {
                                room.setImgUrl(imageName);
                            }
                            // Room type -1 is passed when adding, because there is no room object
                            // yet.
                            String thumbImageUrl = RoomImageUtil.getImagePath(this,
                                    room != null ? room.getRoomType() : -1,
                                    imageName,
                                    RoomImageUtil.ImageType.ROOM_THUMB);
                            // A local thumbnail file is preferred. Otherwise RoomImageUtil
                            // displays the image by its name.
                            if (new File(thumbImageUrl).exists()) {
                                ImageLoader.getInstance().displayImage("file://" + thumbImageUrl, roomImageView);
                            } else {
                                RoomImageUtil.displayImage(roomImageView, RoomImageUtil.ImageType.ROOM_THUMB, imageName);
                            }
                        }
                    }
                    break;
                case 105://system picker
                    if (data != null) {
                        // Turns the returned content Uri into a file path, and an empty path skips
                        // the upload. imageName here is the timestamp set in openSystemPicker.
                        String path = UriPathUtil.getPath(this, data.getData());
                        if (!TextUtils.isEmpty(path)) {
                            uploadRoomImage(imageName, path);
                        }
                    }
                    break;
            }
        }
    }

    private void uploadRoomImage(String imageName, String path) {
        // Shows the progress dialog before the presenter upload starts. onThumbSaved dismisses it.
        showDialog();
        presenter.uploadImage(imageName, path);
    }

    @Override
    public void onThumbSaved(String thumbImageUrl) {
        // The presenter calls this when an uploaded image's thumbnail is stored. An empty url
        // leaves the room's image url unchanged, but the display code below still runs.
        dismissDialog();
        if (room != null && !TextUtils.isEmpty(thumbImageUrl)) {
            room.setImgUrl(thumbImageUrl);
        }
        String thumbSaveImageUrl = RoomImageUtil.getImagePath(this,
                room != null ? room.getRoomType() : -1,
                thumbImageUrl,
                RoomImageUtil.ImageType.ROOM_THUMB);
        AppLogger.roomLog().debug("AddOrModifyRoomActivity:thumbSaveImageUrl:" + thumbSaveImageUrl);
        if (new File(thumbSaveImageUrl).exists()) {
            ImageLoader.getInstance().displayImage("file://" + thumbSaveImageUrl, roomImageView);
        } else {
            RoomImageUtil.displayImage(roomImageView, RoomImageUtil.ImageType.ROOM_THUMB, thumbImageUrl);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // A missing extra defaults to 10, which opens the screen in add mode.
        editType = getIntent().getIntExtra("it_edit_type", 10);
        room = (Room) getIntent().getSerializableExtra("it_room");
        floorId = getIntent().getStringExtra("it_floor_id");
        sequence = getIntent().getIntExtra("it_sequence", 0);
        // Camera values may also arrive by intent. On recreation, onRestoreInstanceState overrides
        // them.
        cameraImagePath = getIntent().getStringExtra(cameraUrlKey);
        imageName = getIntent().getStringExtra(cameraFileNameKey);
        AppLogger.roomLog().debug("room:" + room + ",mEditType:" + editType + ",mSequence:" + sequence + ",cameraImageUrl:" + cameraImagePath);
        // The presenter is built here, before onCreate checks the family id.
        presenter = new RoomPresenter(mContext, this, family_id_key);
        if (room != null) {
            roomKey = RoomNameUtil.getRoomName(family_id_key, room.getRoomId(), room.getRoomName());
            // When the caller passes no floor id, the room's own floor is used.
            if (TextUtils.isEmpty(floorId)) {
                floorId = room.getFloorId();
            }
        }
        // Default images are prepared once on a background thread, and the thumbnail is then
        // redrawn on the UI thread unless the activity is closing. initViews also draws the
        // thumbnail, so it can be drawn twice.
        if (!RoomImageUtil.isDefaultImagesPrepared()) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    RoomImageUtil.prepareDefaultImages();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishingOrDestroyed()) {
                                refreshRoomThumb(false);
                            }
                        }
                    });
                }
            });
        } else {
            AppLogger.roomLog().warn("");
        }
    }

    private void initViews() {
        NavigationBar nb = findViewById(R.id.nb);
        roomNameEdit = findViewById(R.id.room_name_et);
        // Room names are limited to 32 characters.
        roomNameEdit.setMaxLength(32);
        roomNameEdit.setNeedRestrict(false);
        roomNameEdit.setText(roomKey);
        roomNameEdit.setRightfulBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        // With a prefilled name, the cursor moves to the end of the text. When the screen is
        // opened from home by a non-admin, the delete icon is hidden instead.
        if (!StringUtil.isEmpty(roomKey)) {
            if (modify_room_from_home) {
                if (!FamilyManager2.isCurrentUserAdmin()) {
                    roomNameEdit.hideDeleteDrawable();
                } else {
                    roomKey = roomNameEdit.getText().toString();
                    roomNameEdit.setSelection(roomKey.length());
                }
            } else {
                roomKey = roomNameEdit.getText().toString();
                roomNameEdit.setSelection(roomKey.length());
            }
        }
        RelativeLayout roomImageLayout = findViewById(R.id.room_img_rl);
        roomImageView = findViewById(R.id.room_img_iv);
        TextView saveToServerTextView = findViewById(R.id.save_tv);

        // Only modes 10 and 11 set a title.
        switch (editType) {
            case 10:
                nb.setCenterTitleText(getResources().getString(R.string.floor_title_add_room));
                break;
            case 11:
                nb.setCenterTitleText(getResources().getString(R.string.floor_title_modify_room));
                break;
        }
        refreshRoomThumb(false);
        // In modify mode the raw room name replaces the resolved roomKey text. The try block
        // catches a null name, which would fail on length().
        if (editType == 11 && room != null) {
            roomNameEdit.setText(room.getRoomName());
            try {
                roomNameEdit.setSelection(room.getRoomName().length());
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.exceptionLog().exception(e);
            }
            // The name field is disabled only for non-admins who came from the home view.
            if (modify_room_from_home) {
                if (!FamilyManager2.isCurrentUserAdmin()) {
                    roomNameEdit.setEnabled(false);
                } else {
                    roomNameEdit.setEnabled(true);
                }
            } else {
                roomNameEdit.setEnabled(true);
            }
        }
        roomNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit is copied into room, so modifyRoom sends the current name. In add mode
                // room is null, and createRoom reads the field directly.
                if (room != null) {
                    room.setRoomName(s.toString());
                }
            }
        });
        roomImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击修改之前隐藏软盘
                KeyboardUtil.hideKeyboard(AddOrModifyRoomActivity.this);
                showImageSourceDialog();
            }
        });
        saveToServerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRoom();
            }
        });
    }

    /**
     * 获取房间缩略图，没有则重新获取
     */
    private void refreshRoomThumb(boolean fromPermissionCallback) {
        // fromPermissionCallback prevents a request loop: when the grant callback finds storage
        // still unavailable, no new permission request is made.
        if (PermissionUtil.hasStoragePermission()) {//已经有SDCard权限
            String thumbImageUrl = "";
            // Modify mode shows the room's own thumbnail, and add mode shows the default one.
            if (editType == 11 && room != null) {
                thumbImageUrl = RoomImageUtil.getImagePath(this, room.getRoomType(),
                        room.getImgUrl(), RoomImageUtil.ImageType.ROOM_THUMB);
            } else {
                thumbImageUrl = RoomImageUtil.getDefaultImagePath(RoomImageUtil.ImageType.ROOM_THUMB);
            }
            if (new File(thumbImageUrl).exists()) {
                ImageLoader.getInstance().displayImage("file://" + thumbImageUrl, roomImageView);
            } else {
                // Without a local file, an index is parsed from the room's image url. The index is
                // 6 when adding or when the url is not numeric; for example, an image url "3"
                // gives index 3 and "abc" gives 6.
                int index = 6;
                if (editType == 11 && room != null) {
                    try {
                        index = Integer.parseInt(room.getImgUrl());
                    } catch (NumberFormatException e) {
                    }
                }
                RoomImageUtil.displayImage(roomImageView, RoomImageUtil.ImageType.ROOM_THUMB, String.valueOf(index));
            }
        } else {
            AppLogger.roomLog().warn("没有SDCard权限");
            if (!fromPermissionCallback) {
                // One PermissionHandler is created lazily and reused by the camera request.
                if (permissionHandler == null) {
                    permissionHandler = new PermissionHandler(this, "", "");
                }
                Dexter.withActivity(this)
                        .withPermissions(
                                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ).withListener(permissionHandler)
                        .withErrorListener(new PermissionErrorListener()).check();
            }
        }
    }

    private void showImageSourceDialog() {
        // A tap while the dialog is already showing is ignored, so repeated taps open only one
        // dialog.
        if (actionDialog != null && actionDialog.isShowingDialog()) {
            AppLogger.dialogLog().debug("ActionBottomDialog is showing,just return");
            return;
        }
        actionDialog = new ActionBottomDialog(this);
        actionDialog.addItem(new ActionBottomDialog.ActionItem(SOURCE_GALLERY, getString(R.string.floor_upload_image_from_1)));
        actionDialog.addItem(new ActionBottomDialog.ActionItem(SOURCE_CAMERA, getString(R.string.floor_upload_image_from_2)));
        actionDialog.addItem(new ActionBottomDialog.ActionItem(SOURCE_SYSTEM_PICKER, getString(R.string.floor_upload_image_from_3)));
        actionDialog.setOnItemClickListener(new ActionBottomDialog.ActionItemListener() {
            @Override
            public void onItemClick(ActionBottomDialog.ActionItem actionItem) {
                if (actionItem != null) {
                    switch (actionItem.id) {
                        case SOURCE_GALLERY:
                            openGallery();
                            break;
                        case SOURCE_CAMERA:
                            // The camera is not opened here. showPermissionGranted calls
                            // openCamera once CAMERA is granted.
                            if (permissionHandler == null) {
                                permissionHandler = new PermissionHandler(AddOrModifyRoomActivity.this, "", "");
                            }
                            Dexter.withActivity(AddOrModifyRoomActivity.this)
                                    .withPermissions(android.Manifest.permission.CAMERA)
                                    .withListener(permissionHandler)
                                    .withErrorListener(new PermissionErrorListener()).check();
                            break;
                        case SOURCE_SYSTEM_PICKER:
                            openSystemPicker();
                            break;
                    }
                }
            }
        });
        actionDialog.openDialog();
    }
    private void openGallery() {
        // Request code 102. The gallery returns the chosen name in the it_room_image_path extra.
        startActivityForResult(new Intent(this, DefaultGalleryActivity.class), 102);
    }

    /**
     * 打开摄像头
     */
    private void openCamera() {
        if (!CameraUtil.isCameraAvailable()) {
            ToastUtil.showResToast(R.string.request_camera_failed);
            return;
        }
        // The photo is named with a millisecond timestamp: a value of 123456 gives 123456.jpg in
        // the app's Pictures directory.
        imageName = String.valueOf(System.currentTimeMillis());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = createCameraUri();
        if (uri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The grant flags let the camera app read and write the content Uri produced by
            // FileUriUtil.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, 101);
        } else {
            ToastUtil.showResToast(R.string.floor_get_external_storage_fail);
        }
    }

    /**
     * 生成一张照片的路径
     *
     * @return uri
     */
    private Uri createCameraUri() {
        // App-specific external Pictures directory. It is null when external storage is
        // unavailable, and openCamera then shows a toast.
        File imagePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (imagePath != null) {
            File file = null;
            // Sets cameraImagePath as a side effect. onActivityResult reads it later, and
            // onSaveInstanceState keeps it across recreation.
            cameraImagePath = imagePath.getAbsolutePath() + "/" + imageName + ".jpg";
            file = new File(cameraImagePath);
            return FileUriUtil.getUriForFile(this, file);
        } else {
            AppLogger.roomLog().debug("getBitmapUriToSave:root is null");
        }
        return null;
    }

    /**
     * 从系统的文件选择器选择
     */
    private void openSystemPicker() {
        imageName = String.valueOf(System.currentTimeMillis());
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        //The MIME data type filter, for example application/pdf or "image/*"
        intent.setType("image/*");
        // On API 24 and later, an output Uri and grant flags are added. Both branches use request
        // code 105, and the result is read from data.getData().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtil.getUriForFile(this,
                    new File(StoragePath.IMAGE_DIR, imageName)));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, 105);
        } else {
            startActivityForResult(intent, 105);
        }
    }

    /**
     * 保存房间名称到服务器
     */
    private void saveRoom() {
        // Edit types other than 10 and 11 do nothing when saving.
        switch (editType) {
            case 10://新增
                createRoom();
                break;
            case 11://修改
                modifyRoom();
                break;
        }
    }

    /**
     * 新建房间到服务器
     */
    private void createRoom() {
        // This local room hides the field of the same name. It gets type 14, the caller's floor
        // and sequence, and imageName, which is null unless a camera or picker image was chosen.
        Room room = new Room();
        room.setRoomName(roomNameEdit.getText().toString());
        room.setFloorId(floorId);
        room.setRoomType(14);
        room.setImgUrl(imageName);
        room.setSequence(sequence);
        room.setUserName(SessionUtil.getUserName(mContext));
        presenter.addRoom(room);
    }


    /**
     * 修改房间
     */
    private void modifyRoom() {
        // Sends the intent's room, already updated by the name watcher and by image picks.
        presenter.modifyRoom(room);
    }


    @Override
    public void onFinishSuccess() {
        // Presenter callback after a successful create. It returns RESULT_OK with no data.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onRoomUpdated() {
        // After a successful modify, posts a home refresh event and returns the updated room in
        // the it_room extra.
        EventBus.getDefault().post(new HomeViewRefreshEvent(1));
        Intent intent = new Intent();
        intent.putExtra("it_room", room);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Presenter operations use showDialogNow, while the upload path uses showDialog.
        if (isLoading) {
            showDialogNow();
        } else {
            dismissDialog();
        }
    }

    @Override
    public void showToast(String message) {
        ToastUtil.showToast(message);
    }

    @Override
    public void showPermissionGranted(String permission) {
        // A camera grant opens the camera. A storage grant redraws the thumbnail with
        // fromPermissionCallback set to true, so no new request is made if access is still
        // missing.
        if (StringUtil.isEqual(permission, android.Manifest.permission.CAMERA)) {
            openCamera();
        } else if (StringUtil.isEqual(permission, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                || StringUtil.isEqual(permission, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (PermissionUtil.hasStoragePermission()) {//已经有SDCard权限
                refreshRoomThumb(true);
            } else {
                AppLogger.roomLog().error("没有SDCard权限.permission:" + permission);
            }

        }
    }

    @Override
    public void showPermissionDenied(String permission, boolean permanentlyDenied) {
        // Only a camera denial is reported. If storage is denied, the thumbnail simply stays
        // unloaded.
        if (StringUtil.isEqual(permission, android.Manifest.permission.CAMERA)) {
            ToastUtil.showToast(getResources().getString(R.string.request_camera_failed));
        }
    }

}
