/*
 * Sends command 308 with a user's terminal list and remembers each list under the serial that send
 * returns. onResponse then hands that same list back to onReportResult together with the server's
 * result. Every access to the map is synchronized on the map, and stopProcessResult empties it.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.CommandRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上报手机进出家庭地理围栏的状态
 */
public class UserTerminalReporter extends CommandRequest {
    /** 按序列号记住每次上报的内容，应答时原样带回 */
    private final Map<Long, List<UserTerminalInfo>> reports = new HashMap<>();

    public UserTerminalReporter() {
        super(308);
    }

    public void report(String userId, List<UserTerminalInfo> userTerminalInfoList) {
        long serial = send(payload("userId", userId, "terminalList", toJson(userTerminalInfoList)));
        synchronized (reports) {
            // Keying by serial lets several reports wait at once without overwriting each other.
            reports.put(serial, userTerminalInfoList);
        }
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        List<UserTerminalInfo> list;
        synchronized (reports) {
            // remove both fetches and frees the entry, so answered reports do not pile up; an
            // unknown serial yields a null list.
            list = reports.remove(event.getSerial());
        }
        onReportResult(event.getResult(), list);
        return event;
    }

    @Override
    public void stopProcessResult() {
        // Lists for reports still waiting are dropped once results are no longer processed.
        super.stopProcessResult();
        synchronized (reports) {
            reports.clear();
        }
    }

    /**
     * 上报结果，默认不处理
     */
    public void onReportResult(int result, List<UserTerminalInfo> userTerminalInfoList) {
    }
}
