/*
 * Turns numeric failure codes into user-facing strings read from the app's string resources
 * through a caller-supplied Context. getErrorMessage picks one of four lookup tables by FailType
 * and passes the code on; each table is a switch from code to resource id. The same number can
 * mean different things in different tables, so the caller must pass the FailType that produced
 * the code. The WIFI_C1 table overrides only four codes and hands every other code to the BLE
 * table. Codes missing from a table end in a generic unknown-error string formatted with the code,
 * and no state is kept between calls.
 */
package com.zenlavex.homemate.data;

import android.content.Context;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.model.ble.FailType;

/**
 * Has no fields and only static methods, so callers need no instance and calls cannot affect each
 * other; every method needs a non-null Context because each lookup goes through it.
 */
public class ErrorMessages {

    /**
     * Picks the table by failType and returns its text. For example, (HTTP, 408) goes to
     * getHttpErrorString and yields TIMEOUT, while (SERVER, 408) has no server case and yields the
     * formatted unknown-error text. A null failType throws NullPointerException at the switch,
     * because Java switching on an enum reads its ordinal.
     */
    public static String getErrorMessage(Context context, FailType failType, int errorCode) {
        // Starts empty, so a FailType value with no case below returns an empty string rather than
        // unknown-error text; code that displays the result should allow for an empty message.
        String message = "";
        switch (failType) {
            // Server codes go to the largest table, which has many gaps; for example, 18 to 20
            // have no case and reach that table's default.
            case SERVER:
                message = ErrorMessages.getServerErrorString(context, errorCode);
                break;
            // Bluetooth codes use their own numbering. For example, 33 here yields
            // server_error_user_count_out_of_25, but under SERVER it yields
            // join_family_member_failure_error_01.
            case BLE:
                message = ErrorMessages.getBleErrorString(context, errorCode);
                break;
            // The HTTP table reuses several server resources under different numbers, so its codes
            // are not interchangeable with server codes.
            case HTTP:
                message = ErrorMessages.getHttpErrorString(context, errorCode);
                break;
            // WIFI_C1 differs from BLE only for codes 37, 38, 51 and 52; every other code gives
            // the same text as the BLE branch.
            case WIFI_C1:
                message = ErrorMessages.getWifiC1ErrorString(context, errorCode);
                break;
        }
        // Nothing is cached: each call resolves the resource again through the given Context.
        return message;

    }

    /**
     * Maps a server result code to its message with one flat switch, reading each string through
     * context.getResources(). Lookup is by value alone, so the out-of-order cases (the 500 and 600
     * groups sit before 107) match the same as sorted ones. Several codes share one resource, so
     * editing a resource text changes the message for all codes that use it.
     */
    public static String getServerErrorString(Context context, int errorCode) {
        String ErrorString = context.getResources().getString(R.string.UNKNOW_ERROR);
        switch (errorCode) {
            // Code 0 is handled like any failure entry and yields SUCCESS, so a caller that passes
            // a non-failure code still gets a message.
            case 0:
                ErrorString = context.getResources().getString(R.string.SUCCESS);
                break;
            // Code 1 resolves to the same FAIL resource that HTTP code 1 uses.
            case 1:
                ErrorString = context.getResources().getString(R.string.FAIL);
                break;
            case 2:
                ErrorString = context.getResources().getString(R.string.NOT_LOGIN_ERROR);
                break;
            case 3:
                ErrorString = context.getResources().getString(R.string.STORAGE_FULL_ERROR);
                break;
            case 4:
                ErrorString = context.getResources().getString(R.string.LOAD_IR_STORAGE_FULL_ERROR);
                break;
            case 5:
                ErrorString = context.getResources().getString(R.string.GATEWAY_BINDED);
                break;
            case 6:
                ErrorString = context.getResources().getString(R.string.GATEWAY_NOT_BINDED);
                break;
            case 7:
                ErrorString = context.getResources().getString(R.string.NET_ERROR);
                break;
            // Codes 8, 142 and 372 all resolve to OFFLINE_DEVICE.
            case 8:
                ErrorString = context.getResources().getString(R.string.OFFLINE_DEVICE);

                break;
            case 9:
                ErrorString = context.getResources().getString(R.string.USER_NOT_BINDED);
                break;
            case 10:
                ErrorString = context.getResources().getString(R.string.DIMMING_COUNT_MAX_ERROR);
                break;
            case 11:
                ErrorString = context.getResources().getString(R.string.PHONE_CODE_NOT_MATCH);
                break;
            case 12:
                ErrorString = context.getResources().getString(R.string.USER_PASSWORD_ERROR);
                break;
            case 13:
                ErrorString = context.getResources().getString(R.string.USER_REGISTER_ERROR);
                break;
            case 14:
                ErrorString = context.getResources().getString(R.string.AUTH_CODE_EXPIRED);
                break;
            case 15:
                ErrorString = context.getResources().getString(R.string.AUTH_CODE_ERROR);
                break;
            case 16:
                ErrorString = context.getResources().getString(R.string.USER_NOT_EXIST_ERROR);
                break;
            case 17:
                ErrorString = context.getResources().getString(R.string.REQUEST_FAIL);
                break;
            // After 17 the next case is 21, so 18, 19 and 20 fall to the default; 22, 23, 31, 32,
            // 34 and 35 do the same.
            case 21:
                ErrorString = context.getResources().getString(R.string.user_password_set_error);
                break;
            case 24:
                ErrorString = context.getResources().getString(R.string.ADMIN_LOGIN_SERVER_ERROR);
                break;
            case 25:
                ErrorString = context.getResources().getString(R.string.ADMIN_LOGIN_FAIL);
                break;
            // Codes 26 and 504 both resolve to DATA_NOT_EXIST, which HTTP code 3 also uses.
            case 26:
                ErrorString = context.getResources().getString(R.string.DATA_NOT_EXIST);
                break;
            case 27:
                ErrorString = context.getResources().getString(R.string.DEVICE_HAS_BIND);
                break;
            case 28:
                ErrorString = context.getResources().getString(R.string.SERIAL_SAME_ERROR);
                break;
            case 29:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_BIND);
                break;
            case 30:
                ErrorString = context.getResources().getString(R.string.DEVICE_NOT_BIND_USERID);
                break;
            // This number means something else in the BLE table, so the FailType passed to
            // getErrorMessage decides which text a 33 gets.
            case 33:
                ErrorString = context.getResources().getString(R.string.join_family_member_failure_error_01);
                break;
            case 36:
                ErrorString = context.getResources().getString(R.string.HAS_HANDLE);
                break;
            case 37:
                ErrorString = context.getResources().getString(R.string.family_invite_no_device);
                break;
            case 38:
                ErrorString = context.getResources().getString(R.string.TIMING_EXIST);
                break;
            case 39:
                ErrorString = context.getResources().getString(R.string.SPECIAL_CHAR_ERROR);
                break;
            case 40:
                ErrorString = context.getResources().getString(R.string.CLOTHESHORSE_SET_FAIL);
                break;
            case 41:
                ErrorString = context.getResources().getString(R.string.DATA_CHANGED);
                break;
            case 42:
                ErrorString = context.getResources().getString(R.string.VICENTER_BUSY);
                break;
            case 44:
                ErrorString = context.getResources()
                        .getString(R.string.SPECIAL_VICENTER_NETWORKING);
                break;
            case 45:
                ErrorString = context.getResources().getString(R.string.ROOM_DELETED);
                break;
            case 46:
                ErrorString = context.getResources().getString(R.string.AUTH_UNLOCK_RESEND_NO_DATA);
                break;
            case 47:
                ErrorString = context.getResources().getString(R.string.COUNTDOWN_FAIL_OFFLINE);
                break;
            case 48:
                ErrorString = context.getResources().getString(R.string.GATEWAY_BIND_NOT_EXIST);
                break;
            case 49:
                ErrorString = context.getResources().getString(R.string.WIFI_TIMING_COUNT_MAX_ERROR);
                break;
            case 50:
                ErrorString = context.getResources().getString(R.string.WIFI_COUNTDOWN_COUNT_MAX_ERROR);
                break;
            case 51:
                ErrorString = context.getResources().getString(R.string.DEVICE_DESCRIPTION_INFORMATION_NO_UPDATE);
                break;
            // Uses the lower-case not_login_error id. It is a separate resource from the
            // NOT_LOGIN_ERROR that code 2 uses, so the two codes can show different text.
            case 52:
                ErrorString = context.getResources().getString(R.string.not_login_error);
                break;
            case 53:
                ErrorString = context.getResources().getString(R.string.MODIFY_FAILURE);
                break;
            case 54:
                ErrorString = context.getResources().getString(R.string.UPLOAD_FILE_FORMAT_ERROR);
                break;
            case 55:
                ErrorString = context.getResources().getString(R.string.MD5_CHECK_FAILURE);
                break;
            case 56:
                ErrorString = context.getResources().getString(R.string.HEAD_NOT_SET);
                break;
            case 57:
                ErrorString = context.getResources().getString(R.string.NO_USE_TIPS);
                break;
            case 58:
                ErrorString = context.getResources().getString(R.string.USER_NO_AUTHORIZE);
                break;
            case 59:
                ErrorString = context.getResources().getString(R.string.IR_IS_LEARNING);
                break;
            case 60:
                ErrorString = context.getResources().getString(R.string.NO_ADMIN_PERMISSIONS);
                break;
            case 61:
                ErrorString = context.getResources().getString(R.string.DEVICE_NOT_BOUND);
                break;
            case 62:
                ErrorString = context.getResources().getString(R.string.BIND_OTHER_ACCOUNT);
                break;
            // Context.getString resolves the same way as context.getResources().getString, so this
            // shorter form gives the same text as its neighbours; codes 503 and 63 both use it.
            case 63:
                ErrorString = context.getString(R.string.SECURITY_MEMBER_LIMIT);
                break;
            case 65:
                ErrorString = context.getResources().getString(R.string.START_TIME_AND_END_TIME_IS_SAME);
                break;
            case 66:
                ErrorString = context.getResources().getString(R.string.MODE_EXIST);
                break;
            case 67:
                ErrorString = context.getResources().getString(R.string.COLLECTION_EXIST);
                break;
            case 68:
                ErrorString = context.getResources().getString(R.string.HOST_UPGRADING);
                break;
            case 72:
                ErrorString = context.getResources().getString(R.string.subscribe_exist);
                break;
            case 74:
                ErrorString = context.getResources().getString(R.string.error_code_out_max_number);
                break;
            case 75:
                ErrorString = context.getResources().getString(R.string.FAMILY_NOT_EXIST);
                break;
            case 76:
                ErrorString = context.getResources().getString(R.string.linkage_conflict);
                break;
            // The 500-range codes come before the 100-range ones in the source, which has no
            // effect on matching.
            case 500:
                ErrorString = context.getResources().getString(R.string.ERROR_CODE_SMARTLOCK_BLE_TEMPORARY_PASSWORD_COUNT_ERROR);
                break;
            case 501:
                // Shares its resource with BLE code 33, so both paths show the same user-count
                // text.
                ErrorString = context.getResources().getString(R.string.server_error_user_count_out_of_25);
                break;
            case 503:
                ErrorString = context.getString(R.string.no_security_device);
                break;
            case 504:
                ErrorString = context.getResources().getString(R.string.DATA_NOT_EXIST);
                break;
            case 507:
                ErrorString = context.getResources().getString(R.string.NOT_CHINATELECOM_NET);
                break;
            case 510:
                ErrorString = context.getResources().getString(R.string.FAMILY_MEMBER_NOT_EXIT);
                break;
            case 514:
                ErrorString = context.getResources().getString(R.string.automation_individuation_conditip_repeat_toast);
                break;
            case 516:
                ErrorString = context.getResources().getString(R.string.lock_auth_period_password_max_error);
                break;
            case 517:
                ErrorString = context.getResources().getString(R.string.lock_auth_password_existed_error);
                break;
            // Codes 626 and 630 share one message, and 627 to 629 share another. Both calls use
            // getString with a format argument: the separately resolved mixpad string goes into
            // the template's placeholder, so that resource text is embedded in the result.
            case 626:
            case 630:
                ErrorString = context.getResources().getString(R.string.mixpad_bluetooth_disconnect, context.getResources().getString(R.string.mixpad));
                break;
            case 627:
            case 628:
            case 629:
                ErrorString = context.getResources().getString(R.string.mixpad_play_fail_when_busy, context.getResources().getString(R.string.mixpad));
                break;
            // The 100-range group comes after the 600 group only in source order; a code such as
            // 107 still matches here directly.
            case 107:
                ErrorString = context.getResources().getString(R.string.FAMILY_NO_HOST);
                break;
            case 108:
                ErrorString = context.getResources().getString(R.string.FAMILY_ALL_HOST_OFFLINE);
                break;
            case 109:
                ErrorString = context.getResources().getString(R.string.HUB_BOUND_OTHER_FAMILY);
                break;
            case 110:
                ErrorString = context.getResources().getString(R.string.IR_DEVICE_ADD_MAX_ERROR);
                break;
            case 112:
                ErrorString = context.getResources().getString(R.string.BIND_HUB_REJECTED_EXIST_MINIHUB);
                break;
            case 113:
                ErrorString = context.getResources().getString(R.string.BIND_HUB_NOT_SUPPORT_MINIHUB);
                break;
            case 114:
                ErrorString = context.getResources().getString(R.string.error_command_not_support);
                break;
            case 115:
                ErrorString = context.getResources().getString(R.string.join_family_admin_failure_error);
                break;
            case 116:
                ErrorString = context.getResources().getString(R.string.join_family_member_failure_error_02);
                break;
            case 117:
                ErrorString = context.getResources().getString(R.string.HUB_BOUND_BY_CURRENT_FAMILY);
                break;
            // Codes 135 and 137 resolve to the same LACK_OF_RESOURCES text.
            case 135:
                ErrorString = context.getResources().getString(R.string.LACK_OF_RESOURCES);
                break;
            case 137:
                ErrorString = context.getResources().getString(R.string.LACK_OF_RESOURCES);
                break;
            // Shares TIMEOUT_CD with code 286 further down, so the two codes always show the same
            // text.
            case 141:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_CD);
                break;
            case 142:
                ErrorString = context.getResources().getString(R.string.OFFLINE_DEVICE);
                break;
            // Codes 258 to 302 are contiguous, so every value in that range has a case. Most map
            // to their own resource; the exceptions are 267, which uses REGISTER_ERROR, and 286,
            // which reuses TIMEOUT_CD.
            case 258:
                ErrorString = context.getResources().getString(R.string.SOCKET_EXCEPTION);
                break;
            case 259:
                ErrorString = context.getResources().getString(R.string.COMMAND_EMPTY);
                break;
            case 260:
                ErrorString = context.getResources().getString(R.string.ARGUMENT_EMPTY);
                break;
            case 261:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_RK);
                break;
            case 262:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_CL);
                break;
            case 263:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_QS);
                break;
            case 264:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_QD);
                break;
            case 265:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_GSC);
                break;
            case 266:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_CSC);
                break;
            case 267:
                ErrorString = context.getResources().getString(R.string.REGISTER_ERROR);
                break;
            case 268:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_CU);
                break;
            case 269:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_DU);
                break;
            case 270:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_MP);
                break;
            case 271:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_CS);
                break;
            case 272:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_AR);
                break;
            case 273:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_AF);
                break;
            case 274:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_AD);
                break;
            case 275:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_MR);
                break;
            case 276:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_MF);
                break;
            case 277:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_MD);
                break;
            case 278:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_DR);
                break;
            case 279:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_DF);
                break;
            case 280:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_DD);
                break;
            case 281:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_MN);
                break;
            case 282:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_ND);
                break;
            case 283:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_HB);
                break;
            case 284:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_DS);
                break;
            case 285:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_DBD);
                break;
            case 286:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_CD);
                break;
            case 287:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_AFR);
                break;
            case 288:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_SL);
                break;
            case 289:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_SO);
                break;
            case 290:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_AT);
                break;
            case 291:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_MT);
                break;
            case 292:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_DT);
                break;
            case 293:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_ACT);
                break;
            case 294:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_LO);
                break;
            case 295:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_DC);
                break;
            case 296:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_AL);
                break;
            case 297:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_ML);
                break;
            case 298:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_DLK);
                break;
            case 299:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_AIK);
                break;
            case 300:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_MIK);
                break;
            case 301:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_DIK);
                break;
            case 302:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_AC);
                break;
            // From 312 the codes have gaps again, for example 320, 324 and 325, and those reach
            // the default.
            case 312:
                ErrorString = context.getResources().getString(R.string.MNDS_NOT_FOUND_GATEWAY);
                break;
            case 313:
                ErrorString = context.getResources().getString(R.string.USER_NOT_BIND_GATEWAY);
                break;
            case 314:
                ErrorString = context.getResources().getString(R.string.LOGIN_FAIL);
                break;
            case 315:
                ErrorString = context.getResources().getString(R.string.LOGIN_SOME_GATEWAY_FAIL);
                break;
            case 316:
                ErrorString = context.getResources().getString(R.string.WIFI_DISCONNECT);
                break;
            case 317:
                ErrorString = context.getResources().getString(R.string.PHONE_ERROR);
                break;
            case 318:
                ErrorString = context.getResources().getString(R.string.LOGIN_MESSAGE_ERROR);
                break;
            case 319:
                ErrorString = context.getResources().getString(R.string.NET_DISCONNECT);
                break;
            case 321:
                ErrorString = context.getResources().getString(R.string.PASSWORD_ERROR);
                break;
            // Uses upper-case TIMEOUT, the same resource as HTTP 408. BLE code 322 maps to a
            // different string, scene_linkage_device_timeout.
            case 322:
                ErrorString = context.getResources().getString(R.string.TIMEOUT);
                break;
            case 323:
                ErrorString = context.getResources().getString(R.string.STORAGE_SPACE_IS_FULL);
                break;
            case 326:
                ErrorString = context.getResources().getString(R.string.FOUR_TIMER_ERROR);
                break;
            case 327:
                ErrorString = context.getResources().getString(R.string.TIMER_MSG_EQUAL_ERROR);
                break;
            case 328:
                ErrorString = context.getResources().getString(R.string.NAME_ERROR);
                break;
            case 330:
                ErrorString = context.getResources().getString(R.string.BIND_NONE_ORDER);
                break;
            case 332:
                ErrorString = context.getResources().getString(R.string.ROOM_NOT_SELECT);
                break;
            // Formats the template with the fixed integer 60, so a placeholder in it shows 60. If
            // the template has no placeholder, String.format ignores the extra argument and the
            // text is shown as is.
            case 333:
                ErrorString = String.format(context.getResources().getString(R.string.SCENE_COUNT_MAX_ERROR), 60);
                break;
            case 334:
                ErrorString = context.getResources().getString(R.string.DEVICE_NAME_NULL);
                break;
            case 335:
                ErrorString = context.getResources().getString(R.string.ERROR_SL);
                break;
            case 336:
                ErrorString = context.getResources().getString(R.string.scene_name_empty);
                break;
            case 337:
                ErrorString = context.getResources().getString(R.string.SCENE_BIND_NO_DEVICE);
                break;
            case 339:
                ErrorString = context.getResources().getString(R.string.REMOTE_NOT_ENTER_SETTING);
                break;
            case 340:
                ErrorString = context.getResources().getString(R.string.NOT_COMPLETE);
                break;
            case 345:
                ErrorString = context.getResources().getString(R.string.DEVICE_NAME_IR_NULL);
                break;
            case 347:
                ErrorString = context.getResources().getString(R.string.LINKAGE_NONE_CONDITION);
                break;
            case 348:
                ErrorString = context.getResources().getString(R.string.LINKAGE_NONE_TIME_AND_WEEK);
                break;
            case 349:
                ErrorString = context.getResources().getString(R.string.REMOTE_ERROR);
                break;
            case 350:
                ErrorString = context.getResources().getString(R.string.USER_EXIST);
                break;
            case 351:
                ErrorString = context.getResources().getString(R.string.NOT_FOUND_VICETER_HOST);
                break;
            case 353:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_QW);
                break;
            case 354:
                ErrorString = context.getResources().getString(R.string.CLOSE_SHORSE_DEVICE_EMPTY);
                break;
            case 355:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_ACD);
                break;
            case 356:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_MCD);
                break;
            case 357:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_DCD);
                break;
            case 358:
                ErrorString = context.getResources().getString(R.string.TIMEOUT_ACCD);
                break;
            case 359:
                ErrorString = context.getResources().getString(R.string.COUNTDOWN_EXIST);
                break;
            case 365:
                ErrorString = context.getResources().getString(R.string.LINKAGE_BIND_MAX_ERROR);
                break;
            case 369:
                ErrorString = context.getResources().getString(R.string.HUBS_NOT_FOUND);
                break;
            case 370:
                ErrorString = context.getResources().getString(R.string.linkage_name_empty);
                break;
            // Another alias of OFFLINE_DEVICE, next to the separate HUB_OFFLINE resource for 373.
            case 372:
                ErrorString = context.getResources().getString(R.string.OFFLINE_DEVICE);
                break;
            case 373:
                ErrorString = context.getResources().getString(R.string.HUB_OFFLINE);
                break;
            // The largest code in the table; any value above it, or any negative value, has no
            // case and falls to the default.
            case 10506:
                ErrorString = context.getResources().getString(R.string.time_earlier_than_current_time);
                break;
            // Any other code, such as 999, formats the unknown-error template with that number, so
            // a placeholder in the template shows 999. Without a placeholder, String.format
            // ignores the extra argument and the plain text comes back.
            default:
                ErrorString = String.format(context.getResources().getString(R.string.UNKNOW_ERROR), errorCode);
                break;
        }
        return ErrorString;
    }

    /**
     * Maps a code from the Bluetooth path. It shares numbers with the server table but not
     * meanings: 322 yields scene_linkage_device_timeout here but TIMEOUT in getServerErrorString.
     * It is also the fallback for getWifiC1ErrorString, so a change here alters the WIFI_C1 text
     * for every code that table does not list.
     */
    public static String getBleErrorString(Context context, int ErrorCode) {
        // Declared without an initial value; this compiles only because every branch, including
        // default, assigns it before the return.
        String ErrorString;
        switch (ErrorCode) {
            case 17:
                ErrorString = context.getString(R.string.ble_error_device_join_timeout);
                break;
            case 32:
                ErrorString = context.getString(R.string.ble_error_user_not_exist);
                break;
            // Reuses the server resource that server code 501 yields, so both paths show identical
            // text.
            case 33:
                ErrorString = context.getString(R.string.server_error_user_count_out_of_25);
                break;
            case 34:
                ErrorString = context.getString(R.string.ble_error_temp_user_id_out_of_bound);
                break;
            case 35:
                ErrorString = context.getString(R.string.ble_error_finger_index_out_of_bound);
                break;
            case 36:
                ErrorString = context.getString(R.string.ble_error_pwd_index_out_of_bound);
                break;
            case 50:
                ErrorString = context.getString(R.string.ble_error_finger_input_timeout);
                break;
            // The low codes 2 to 5 appear after the 30s and 50 in the source; order inside the
            // switch does not affect matching.
            case 2:
                ErrorString = context.getString(R.string.ble_error_key_type);
                break;
            case 3:
                ErrorString = context.getString(R.string.ble_error_key_value);
                break;
            case 4:
                ErrorString = context.getString(R.string.ble_error_data);
                break;
            // Uses the lower-case timeout id, which is a separate resource from the upper-case
            // TIMEOUT in the server and HTTP tables, so the texts can differ.
            case 5:
                ErrorString = context.getString(R.string.timeout);
                break;
            case 201:
                ErrorString = context.getString(R.string.ble_error_not_connected);
                break;
            case 202:
                ErrorString = context.getString(R.string.ble_not_open);
                break;
            // Same number as server code 322 but a different resource, which shows that codes must
            // be read with their FailType.
            case 322:
                ErrorString = context.getString(R.string.scene_linkage_device_timeout);
                break;
            case 224:
                ErrorString = context.getString(R.string.ble_error_earse_fail);
                break;
            case 225:
                ErrorString = context.getString(R.string.ble_error_earse_check_error);
                break;
            case 226:
                ErrorString = context.getString(R.string.ble_error_write_rom_unnormal);
                break;
            case 229:
                ErrorString = context.getString(R.string.ble_error_ota_write_flash);
                break;
            case 230:
                ErrorString = context.getString(R.string.ble_error_ota_packet_timeout);
                break;
            // Builds the same formatted unknown-error text as the server default. For example, 999
            // gives that template formatted with 999, and WIFI_C1 codes outside its own cases end
            // here too.
            default:
                ErrorString = String.format(context.getResources().getString(R.string.UNKNOW_ERROR), ErrorCode);
                break;
        }
        return ErrorString;
    }

    /**
     * Small table for the HTTP path. Codes 1 and 3 reuse the server resources FAIL and
     * DATA_NOT_EXIST; 400 and 408 reuse SOCKET_EXCEPTION and TIMEOUT; 2 has its own
     * error_invalid_token. Any other value, such as 404 or 500, falls to the formatted
     * unknown-error text.
     */
    public static String getHttpErrorString(Context context, int ErrorCode) {
        String ErrorString;
        switch (ErrorCode) {
            case 1:
                ErrorString = context.getString(R.string.FAIL);
                break;
            case 2:
                ErrorString = context.getString(R.string.error_invalid_token);
                break;
            case 3:
                ErrorString = context.getString(R.string.DATA_NOT_EXIST);
                break;
            case 400:
                ErrorString = context.getString(R.string.SOCKET_EXCEPTION);
                break;
            case 408:
                ErrorString = context.getString(R.string.TIMEOUT);
                break;
            // Same fallback as the other tables, so an unlisted HTTP value still shows the number
            // it carried.
            default:
                ErrorString = String.format(context.getResources().getString(R.string.UNKNOW_ERROR), ErrorCode);
                break;
        }
        return ErrorString;
    }

    /**
     * Gives its own text for four codes and passes every other code to the BLE table. For example,
     * 37 yields c1_pwd_exist_error here, 17 yields ble_error_device_join_timeout from BLE, and 999
     * ends in BLE's formatted unknown-error text.
     */
    public static String getWifiC1ErrorString(Context context, int ErrorCode) {
        String ErrorString;
        switch (ErrorCode) {
            case 37:
                ErrorString = context.getString(R.string.c1_pwd_exist_error);
                break;
            case 38:
                ErrorString = context.getString(R.string.c1_pwd_repeat_error);
                break;
            case 51:
                ErrorString = context.getString(R.string.c1_finger_exist_error);
                break;
            case 52:
                ErrorString = context.getString(R.string.c1_finger_repeat_error);
                break;
            default:
                // Delegates instead of formatting here, so unlisted WIFI_C1 codes follow any
                // change to the BLE table. This cannot recurse, because getBleErrorString never
                // calls back into this method.
                ErrorString = getBleErrorString(context, ErrorCode);
                break;
        }
        return ErrorString;
    }
}
