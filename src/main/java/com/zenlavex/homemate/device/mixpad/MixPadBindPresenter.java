/*
 * Carries a scanned gateway from the launching intent into binding. The constructor reads the uid,
 * family and QR code extras and reports them to the view at once, so the view must accept calls
 * during construction. start() then binds that uid to the current family through a lazily built
 * GatewayBinder. Its callbacks forward non-zero results, the returned family and the bound device
 * back to the view.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.model.gateway.GatewayBinder;

public class MixPadBindPresenter implements MixPadContract.Presenter {
    private MixPadContract.View2 view;
    private String uid;
    private Family family;
    private Context context;

    public MixPadBindPresenter(Context context, Intent data, MixPadContract.View2 view) {
        this.context = context;
        this.view = view;

        // The extra keys are the same strings MixPadQrScanPresenter puts on its outgoing Intent; a
        // missing extra reads as null.
        uid = data.getStringExtra("uid");
        family = (Family) data.getSerializableExtra("family_key");
        QRCode qrCode = (QRCode) data.getSerializableExtra("QRCode");

        view.onQrCodeParsed(qrCode, uid);
        // A null family means the intent had nothing under family_key, so the view gets onNoFamily
        // instead of a family.
        if (family == null) {
            view.onNoFamily();
        } else {
            view.onFamilyBound(family);
        }
    }

    private GatewayBinder bindTask;

    @Override
    public void start() {
        // The binder is built once and reused, so a second start() runs bind again on the same
        // callbacks rather than creating another binder.
        if (bindTask == null) {
            bindTask = new GatewayBinder(context) {
                @Override
                public void onBindResult(String uid, long familyId, int result) {
                    // Only a non-zero result reaches the view here; zero is treated as success and
                    // passes silently.
                    if (result != 0) {
                        view.onError(result);
                    }
                }

                @Override
                public void onFamilyResult(Family f, int result) {
                    AppLogger.getInstance().debug(f);
                    view.onFamilyBound(f);
                }

                @Override
                public void onGatewayBound(Gateway gateway, UserGatewayBind bind, Device device) {
                    view.onDeviceBound(device);
                }
            };
        }
        // Binds against FamilyManager2's current family id, not the family read from the intent.
        bindTask.bind(uid, FamilyManager2.getCurrentFamilyId());
    }
}
