/*
 * Creates a linkage together with its conditions and outputs, and completes the flow when the
 * reply event reaches the main thread through EventBus. addLinkage keeps the condition and output
 * lists and starts the request. onEventMainThread acts only on events with a serial this instance
 * is waiting for and command 164. It packs the event's maps, linkage and exit list into a
 * LinkageBindResult for onAddLinkageResult, then calls the listener. On a timeout or network
 * error, onAsyncException reuses the kept lists to post a failure event that marks every submitted
 * condition and output as failed.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.ReadRequest;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.AddLinkageEvent;
import com.zenlavex.homemate.model.bind.scene.LinkageBindResult;
import com.zenlavex.homemate.util.CollectionUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加联动请求
 */
public abstract class AddLinkageRequest extends RequestCanceller {
    private Context context;
    private List<LinkageCondition> conditions;
    private List<LinkageOutput> outputs;

    public AddLinkageRequest(Context context) {
        this.context = context;
    }

    public void addLinkage(Linkage linkage, List<LinkageCondition> conditions,
                           List<LinkageOutput> outputs) {
        // Both lists are kept only so that onAsyncException can report them as failed; a later
        // addLinkage replaces them.
        this.conditions = conditions;
        this.outputs = outputs;
        ReadRequest readRequest = RequestFactory.createAddLinkageRequest(context, linkage,
                conditions, outputs);
        doRequestAsync(context, this, readRequest);
    }

    public final void onEventMainThread(AddLinkageEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 164) {
            unregisterEvent(this);
            int errorCode = event.getResult();
            if (isUpdateData(serial, errorCode)) {
                return;
            }
            stopRequest(serial);
            // The uid comes from the event rather than from this instance, and the bind result is
            // built from the event for every result code.
            onAddLinkageResult(event.getUid(), errorCode, buildBindResult(event));
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            AppLogger.commonLog().error("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    /**
     * Copies the event's delete map, output and condition maps, linkage and exit list; it returns
     * null only for a null event.
     */
    private LinkageBindResult buildBindResult(AddLinkageEvent event) {
        if (event == null) {
            return null;
        } else {
            LinkageBindResult result = new LinkageBindResult();
            result.setDeleteMap(event.getDeleteMap());
            result.setLinkageOutputMap(event.getLinkageOutputMap());
            result.setLinkageConditionMap(event.getLinkageConditionMap());
            result.setLinkage(event.getLinkage());
            result.setExitList(event.getExitList());
            return result;
        }
    }

    public abstract void onAddLinkageResult(String uid, int errorCode, LinkageBindResult bindResult);


    public void cancel() {
        stopRequest();
        unregisterEvent(this);
    }

    @Override
    protected final void onAsyncException(String reqHead, long serial, int errorNo) {
        if (errorNo == 322) {
            // Error 322 is posted as 296; every other code passes through unchanged.
            errorNo = 296;
        }

        AddLinkageEvent addLinkageEvent = new AddLinkageEvent(164, serial, errorNo, reqHead);
        //填充失败的数据
        Map<String, List<LinkageOutput>> linkageOutputMap = new HashMap<>();
        Map<String, List<LinkageCondition>> linkageConditionMap = new HashMap<>();
        // The maps are always non-null. Each list is added under its fail key only when it is
        // non-empty, so an empty submission gives empty maps.
        if (!CollectionUtil.isEmpty(conditions)) {
            linkageConditionMap.put("linkageConditionAddListFail", conditions);
        }
        if (!CollectionUtil.isEmpty(outputs)) {
            linkageOutputMap.put("linkageOutputAddListFail", outputs);
        }
        addLinkageEvent.setLinkageOutputMap(linkageOutputMap);
        addLinkageEvent.setLinkageConditionMap(linkageConditionMap);
        //发送失败的广播
        EventBus.getDefault().post(addLinkageEvent);
    }
}
