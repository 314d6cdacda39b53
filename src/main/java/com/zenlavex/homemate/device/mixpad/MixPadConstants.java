/*
 * Shared keys and numeric codes for the MixPad screens. The string keys cover the voice-call
 * introduction and bind data, the selected MixPad type, allowed-call device ids, the allowed-call
 * selection list and room names. The type values 1, 2 and 17 and request codes 28 to 30 are plain
 * distinct ints.
 */
package com.zenlavex.homemate.device.mixpad;

public class MixPadConstants {
    public static final String VOICE_INTRO_KEY = "mixpad_voice_call_function_introduction_key";
    public static final String VOICE_INTRO_VALUE = "mixpad_voice_call_function_introduction_value";
    public static final String VOICE_BIND_KEY = "mixpad_voice_call_bind_key";
    public static final String VOICE_BIND_VALUE = "mixpad_voice_call_bind_value";
    public static final String SELECT_TYPE_KEY = "select_mixpad_type_key";
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_SEVENTEEN = 17;
    public static final String ALLOW_CALL_DEVICE_IDS_KEY = "allow_call_mixpad_deviceIds";
    public static final String SELECT_ALLOW_CALL_LIST_KEY = "select_allow_call_mixpad_list";
    public static final String ROOM_NAME_LIST_KEY = "mixpad_roomname_list";

    public static final int REQUEST_28 = 28;
    public static final int REQUEST_29 = 29;
    public static final int REQUEST_30 = 30;
}
