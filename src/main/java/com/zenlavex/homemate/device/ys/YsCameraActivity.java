/*
 * Adds a viewing tip to the info text of the base camera screen once it has resumed with a device.
 */
package com.zenlavex.homemate.device.ys;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.device.control.CameraActivity;

/**
 * 通过摄像头云账号添加的摄像头（摄像头类型 -1、1、2）：显示在线状态和摄像头信息，视频由摄像头的应用观看
 */
public class YsCameraActivity extends CameraActivity {

    @Override
    protected void onResume() {
        super.onResume();
        if (device != null) {
            infoText.append("\n" + getString(R.string.ys_camera_video_tip));
        }
    }
}
