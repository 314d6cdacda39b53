package com.zenlavex.homemate.device.infrared;

import com.zenlavex.homemate.device.infrared.irlearn.TVIrLearnActivity;

/**
 * 电视遥控器：与学习页同一套按键，点击发出已学的红外码，长按重新学习
 */
public class TVControllerActivity extends TVIrLearnActivity {
}
