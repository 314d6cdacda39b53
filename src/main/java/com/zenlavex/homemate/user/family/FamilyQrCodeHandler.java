/*
 * Turns a scanned family QR code into a family-details screen. handleQrCode extracts a family id
 * from the source text with FamilyManager2.parseFamilyId. An empty id shows an error toast and
 * finishes at once. Otherwise the id goes to a FamilyInfoQuery whose onResult opens
 * FamilyCaptureResultActivity with the found Family under "family_key", or shows an error toast.
 * Every result path calls the presenter's finish, except when the activity is null.
 */
package com.zenlavex.homemate.user.family;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.BasePresenter;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyInfoEvent;
import com.zenlavex.homemate.model.family.FamilyInfoQuery;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.user.family.join.FamilyCaptureResultActivity;
import com.zenlavex.homemate.util.ToastUtil;

public class FamilyQrCodeHandler extends BasePresenter {
  private FamilyInfoQuery queryCallback;

  public FamilyQrCodeHandler(BaseActivity activity) {
    super(activity);
  }

  @Override
  public void handleQrCode(QRCode qrCode, String source) {
    // The query object is built on the first call and reused by later calls, so all queries from
    // this handler share the same onResult.
    if (queryCallback == null) {
      queryCallback = new FamilyInfoQuery() {
        @Override
        public void onResult(BaseEvent event) {
          // With no activity the result is only logged, and finish is not called on this path.
          if (activity == null) {
            AppLogger.defaultLogger().warn("mBaseActivity is null.");
            return;
          }
          // A null event shows nothing but still falls through to finish below.
          if (event != null) {
            QueryFamilyInfoEvent queryFamilyInfoEvent = (QueryFamilyInfoEvent) event;
            if (event.isSuccess()) {
              Family family = queryFamilyInfoEvent.getFamily();
              // A successful query with no Family gets the same error text as a code with no
              // readable family id.
              if (family == null) {
                if (activity != null) {
                  ToastUtil.showText(activity.getString(R.string.family_detail_qr_error));
                }
              } else {
                Intent intent = new Intent(activity, FamilyCaptureResultActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("family_key", family);
                intent.putExtras(bundle);
                activity.startActivity(intent);
              }
            } else {
              ToastUtil.showResultCode(event.getResult());
            }
          }
          FamilyQrCodeHandler.this.finish();
        }
      };
    }
    String familyId = FamilyManager2.parseFamilyId(source);
    if (!TextUtils.isEmpty(familyId)) {
      queryCallback.query(familyId);
    } else {
      AppLogger.defaultLogger().error("FamilyId is null.");
      if (activity != null) {
        ToastUtil.showText(activity.getString(R.string.family_detail_qr_error));
      }
      finish();
    }
  }
}
