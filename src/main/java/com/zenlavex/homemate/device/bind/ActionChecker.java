/*
 * Classifies an Action as call-style by its command string and first value, and every check
 * returns false for a null action.
 */
package com.zenlavex.homemate.device.bind;

import com.zenlavex.homemate.bo.Action;

/**
 * 判断action是否是呼叫类action，集中处理判断
 */

public class ActionChecker {
    public static boolean isCallAction(Action action) {
        return isMixPadOrSongActive(action) || isCallOrIntercom(action);
    }

    /**
     * True for a "mixpad card" command with value1 of 1 and for any "song control" command; a
     * "mixpad card" with value1 2 is reported by isMixPadCall instead, so isCallAction accepts
     * both values.
     */
    public static boolean isMixPadOrSongActive(Action action) {
        if (action != null) {
            if (action.getCommand().equals("mixpad card")) {
                if (action.getValue1() == 1) {
                    return true;
                }
            } else if (action.getCommand().equals("song control")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isCallOrIntercom(Action action) {
        return action != null && (isMixPadCall(action) || isVoiceIntercom(action));
    }

    public static boolean isMixPadCall(Action action) {
        return action != null && action.getCommand().equals("mixpad card") && action.getValue1() == 2;
    }

    public static boolean isVoiceIntercom(Action action) {
        return action != null && action.getCommand().equals("voice intercom");
    }
}
