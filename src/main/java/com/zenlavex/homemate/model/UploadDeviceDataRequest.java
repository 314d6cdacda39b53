/*
 * Uploads a device's data list to the server in pages of 20, one request per page. upload(Device,
 * List) cuts the list into pages and sends page 0. Each successful reply advances currentPage and
 * sends the next page. An empty next page ends the upload, and any failure ends it at once; both
 * unregister the instance and pass the event's result to the status listener. create() attaches a
 * listener that, on status 0, saves the record index for the device found by its "blueExtAddr"
 * column. currentPage and pages are shared between the caller's thread and the main-thread
 * callbacks, which is why they are volatile or read and written under synchronized.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.ReadRequest;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分页设备数据上传请求
 */

public class UploadDeviceDataRequest<T> extends RequestCanceller {

    private static final int PAGE_SIZE = 20;//默认一页20条
    private UploadStatusListener statusListener;
    private Device device;
    /**
     * Zero-based index of the page currently in flight; pageCount is the total number of pages.
     */
    private volatile int currentPage = 0;
    private volatile int pageCount = 0;
    private Map<Integer, List<T>> pages = new HashMap<>();

    public UploadDeviceDataRequest() {
        cmd = 251;
    }

    /**
     * 创建一个上传的请求
     * @param extAddr 设备地址
     * @param recordIndex 需要上传的记录索引
     */
    public static <T> UploadDeviceDataRequest<T> create(final String extAddr, final long recordIndex) {
        UploadDeviceDataRequest<T> uploadRequest = new UploadDeviceDataRequest<>();
        uploadRequest.setStatusListener(new UploadStatusListener() {
            @Override
            public void onUploadStatus(int status) {
                AppLogger.resultLog().info("UploadDeviceDataRequest onUploadStatusRecordResult:" + status);
                if (status == 0) {
                    // The index is saved under the found device's extAddr, and nothing is saved
                    // when no device matches.
                    Device device = DeviceManager.getInstance().getDeviceByColumn("blueExtAddr", extAddr);
                    if (device != null) {
                        ExtAddrRecorder.saveRecordIndex(device.getExtAddr(), recordIndex);
                    }
                }
            }
        });
        return uploadRequest;
    }

    /**
     * 上传设备数据
     */
    public synchronized void upload(Device device, List<T> data) {
        this.device = device;
        // Ceiling division. Example: 45 items gives 45 % 20 = 5, so 45 / 20 + 1 = 3 pages; 40
        // items gives exactly 2.
        pageCount = data.size() % PAGE_SIZE == 0 ? data.size() / PAGE_SIZE : (data.size() / PAGE_SIZE) + 1;
        currentPage = 0;
        pages.clear();

        int dataSize = data.size();
        // For 45 items the pages are [0,20), [20,40) and [40,45). subList returns views backed by
        // data, so data must not change size until the upload finishes.
        for (int i = 0; i < pageCount; i++) {
            int toIndex = PAGE_SIZE * (i + 1);
            if (dataSize < toIndex) {
                toIndex = dataSize;
            }
            List<T> pageData = data.subList(PAGE_SIZE * i, toIndex);
            pages.put(i, pageData);
        }
        // With an empty list pageCount is 0 and currentPageData returns an empty list, yet one
        // request is still sent with size 0.
        upload(currentPageData());
    }

    private void upload(List<T> current) {
        // Page length, which never exceeds PAGE_SIZE; only the last page can be shorter.
        int size = current.size() < PAGE_SIZE ? current.size() : PAGE_SIZE;
        ReadRequest readRequest = RequestFactory.createUploadDeviceDataRequest(mContext,
                device.getDeviceId(), device.getDeviceType(), pageCount, currentPage, size, current);
        doRequestAsync(mContext, this, readRequest);
    }

    private synchronized List<T> currentPageData() {
        List<T> currentData = new ArrayList<>();
        // Past the last page an empty list is returned, which onMainThreadSuccessResult takes as
        // the end of the upload.
        if (pages.size() > currentPage) {
            currentData = pages.get(currentPage);
        }
        return currentData;
    }


    /**
     * 设备数据上传成功
     */
    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        synchronized (this){
            // The page index is advanced before the next page is read, so the page just confirmed
            // is never sent again.
            currentPage++;
        }
        List<T> current = currentPageData();
        AppLogger.dataLog().debug("上传给服务器的数据：" + current);
        // The last page's success result is what the status listener receives.
        if (CollectionUtil.isEmpty(current)) {
            unregisterEvent(this);
            notifyUploadStatus(event.getResult());
        } else {
            upload(current);
        }
    }


    /**
     * 设备数据上传失败
     */
    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        // A failed page is not retried, and the pages after it are not sent.
        unregisterEvent(this);
        notifyUploadStatus(event.getResult());
    }

    private void notifyUploadStatus(int status) {
        if (statusListener != null) {
            statusListener.onUploadStatus(status);
        }
    }

    public void setStatusListener(UploadStatusListener listener) {
        statusListener = listener;
    }


    /**
     * 上传状态回调
     */
    public interface UploadStatusListener {
        void onUploadStatus(int result);
    }
}
