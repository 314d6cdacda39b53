/*
 * Pairs a presenter, driven by start(), with the View2 callbacks it reports to: a parsed QR code,
 * a bound device or family, a missing family, or an integer error code.
 */
package com.zenlavex.homemate.device.mixpad;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.QRCode;

public interface MixPadContract {
    interface Presenter {
        void start();
    }

    interface View2 {
        void onQrCodeParsed(QRCode qrCode, String result);

        void onDeviceBound(Device device);

        void onFamilyBound(Family family);

        void onError(int result);

        void onNoFamily();
    }
}
