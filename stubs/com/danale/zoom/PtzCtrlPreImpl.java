// Stand-in for the Danale camera SDK: sends pan/tilt/zoom commands and reports to its view.
package com.danale.zoom;

public class PtzCtrlPreImpl implements PtzCtrlPresenter {
    private final PtzCtrlView view;

    public PtzCtrlPreImpl(PtzCtrlView view) {
        this.view = view;
    }
}
