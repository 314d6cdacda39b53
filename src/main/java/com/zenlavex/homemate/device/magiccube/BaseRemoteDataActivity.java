/*
 * Shared step for remote-adding screens. Once a brand or operator is chosen, loadRemoteData asks
 * KookongSDK for the code data and takes the first IrData returned. It then opens
 * RemoteNameAddActivity with that data plus the hub device, remote type, custom flag, operator and
 * area. A progress dialog covers the request. Subclasses set isShouldFinish to close themselves
 * after forwarding.
 */
package com.zenlavex.homemate.device.magiccube;

import android.content.Intent;

import com.aztech.AztechKyla.R;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.kookong.app.data.IrData;
import com.kookong.app.data.IrDataList;
import com.kookong.app.data.SpList;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.magiccube.add.RemoteNameAddActivity;
import com.zenlavex.homemate.util.ResultChecker;
import com.zenlavex.homemate.util.SystemInfoUtil;
import com.zenlavex.homemate.util.ToastUtil;

/**
 * 添加遥控器时选好品牌（或运营商的机顶盒）后，取该品牌的码库，再去给遥控器命名保存
 */
public class BaseRemoteDataActivity extends BaseControlActivity {
    protected int getRemoteType() {
        // -1 when the starting intent carries no "deviceType".
        return getIntent().getIntExtra("deviceType", -1);
    }

    /**
     * @param custom    true 时按自定义（学习型）遥控器保存
     * @param index     品牌下第几套码库（从 1 起）
     * @param brandId   品牌 id，码库 id 由品牌和序号得出
     * @param sp        机顶盒所属的运营商，非机顶盒为空
     * @param areaId    运营商所在地区
     * @param remoteIds 已知码库 id（逗号分隔）时直接用，为空时按品牌取
     */
    protected void loadRemoteData(final boolean custom, int index, int brandId, final SpList.Sp sp, final int areaId, String remoteIds) {
        // When remoteIds is null, the id is brandId + index - 1, with index raised to at least 1.
        // For example, brandId 100 and index 3 give "102", and index 0 or 1 gives "100".
        String rids = remoteIds != null ? remoteIds : String.valueOf(brandId + Math.max(index, 1) - 1);
        // Any operator forces type 32, so a set-top box lookup ignores the intent's "deviceType".
        final int remoteType = sp != null ? 32 : getRemoteType();
        showDialog();
        KookongSDK.getIRDataById(rids, ResultChecker.toIrDeviceType(remoteType), SystemInfoUtil.getIrRequestOption(this),
                new IRequestResult<IrDataList>() {
                    @Override
                    public void onSuccess(String msg, IrDataList data) {
                        dismissDialog();
                        // If the screen is closing or no code set came back, nothing opens and no
                        // message is shown; the dialog is already dismissed.
                        if (isFinishing() || data == null || data.getIrDataList().isEmpty()) {
                            return;
                        }
                        // Only the first code set of the result is used.
                        IrData irData = data.getIrDataList().get(0);
                        Intent intent = new Intent(BaseRemoteDataActivity.this, RemoteNameAddActivity.class);
                        intent.putExtra("device", device);
                        intent.putExtra("deviceType", remoteType);
                        intent.putExtra("all_one_data", irData);
                        intent.putExtra("is_add_custom_remote_control", custom);
                        intent.putExtra("spData", sp);
                        intent.putExtra("areaId", areaId);
                        startActivity(intent);
                        // Only the subclass setting decides whether this picker stays on the back
                        // stack.
                        if (isShouldFinish) {
                            finish();
                        }
                    }

                    @Override
                    public void onFail(Integer errCode, String reason) {
                        dismissDialog();
                        // On failure the user stays on this screen and can pick again.
                        ToastUtil.showToast(R.string.allone_error_data_tip);
                    }
                });
    }
}
