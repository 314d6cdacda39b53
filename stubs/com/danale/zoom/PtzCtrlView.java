// Stand-in for the Danale camera SDK: the answer of a pan/tilt/zoom command.
package com.danale.zoom;

public interface PtzCtrlView {
    void ptzCtrlFail();

    void ptzCtrlSucess();
}
