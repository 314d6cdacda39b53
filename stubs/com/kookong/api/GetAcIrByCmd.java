// Stand-in for the Kookong IR code library: a pending request of GetAcIrByCmd.
package com.kookong.api;

import com.kookong.app.data.AcIr;

public class GetAcIrByCmd extends KKRequest<AcIr> {
}
