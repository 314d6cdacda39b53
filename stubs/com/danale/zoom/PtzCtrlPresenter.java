// Stand-in for the Danale camera SDK: sends pan/tilt/zoom commands.
package com.danale.zoom;

public interface PtzCtrlPresenter {
}
