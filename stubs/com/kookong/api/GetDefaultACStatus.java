// Stand-in for the Kookong IR code library: a pending request of GetDefaultACStatus.
package com.kookong.api;

import com.hzy.tvmao.ir.ac.ACStateV2;

public class GetDefaultACStatus extends KKRequest<ACStateV2> {
}
