// Stand-in for the Danale camera SDK: asks battery cameras for their levels.
package com.danale.lowpower;

public interface IDanaleBatteryPresenter {
}
