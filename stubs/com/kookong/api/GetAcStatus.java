// Stand-in for the Kookong IR code library: a pending request of GetAcStatus.
package com.kookong.api;

import com.hzy.tvmao.ir.ac.ACStateV2;

public class GetAcStatus extends KKRequest<ACStateV2> {
}
