// Stand-in for the Danale camera SDK: asks battery cameras for their levels and shows them on its view.
package com.danale.lowpower;

public class DanaleBatteryPresenter implements IDanaleBatteryPresenter {
    private final IBatteryView view;

    public DanaleBatteryPresenter(IBatteryView view) {
        this.view = view;
    }
}
