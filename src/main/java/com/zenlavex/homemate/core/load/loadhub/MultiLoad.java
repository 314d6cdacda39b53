/*
 * Runs full loads of device tables for a limited number of uids at once, queues the rest, and
 * reports each load's end to listeners and the EventBus. A load first asks the TableLoader which
 * tables need reading. Its callback fills a LoadStatistics for the normalized uid and starts page
 * reads through the PageReader, whose results record pages, finish tables or schedule a lost-page
 * check. All results and timers are Messages on one main-looper Handler, and cancelLoad runs after
 * every final result. A uid counts as loading only while it is a key in loadStatistics, and every
 * callback checks that key before acting.
 */
package com.zenlavex.homemate.core.load.loadhub;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.common.core.TaskExecutor;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadState;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.ReadDataResult;
import com.zenlavex.homemate.core.load.TableLoadStatistics;
import com.zenlavex.homemate.core.load.retry.RetryDelayCalculator;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.cache.DeviceStatusRequester;
import com.zenlavex.homemate.data.LoadTimeStore;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.model.PageReader;
import com.zenlavex.homemate.model.TableLoader;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.util.AppInfo;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.bo.ReadRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * 多个设备数据加载
 */
public class MultiLoad implements LoadHubApi {

    /**
     * Guards the waiting queue, the listener set and the request counter, and serves as the
     * monitor for page results that carry no uid.
     */
    private static final Object lock = new Object();
    /**
     * Set by getInstance before SingletonHolder is first touched, because the constructor builds
     * both loaders with it; a later call replaces it for the network check and time store but not
     * inside loaders already built.
     */
    private static Context context;
    /**
     * FIFO of uids refused while the concurrency limit was reached; loadNextWaiting takes from the
     * front when a load ends.
     */
    private static volatile LinkedList<String> waitingUids = new LinkedList<>();
    private TableLoader tableLoader;
    private PageReader pageReader;
    /**
     * Keyed by normalized uid, so "server" is stored under "". Removing a key makes every late
     * table or page callback for that uid be dropped.
     */
    private ConcurrentHashMap<String, LoadStatistics> loadStatistics = new ConcurrentHashMap<>();
    private ConcurrentHashSet<MultiLoadListener> listeners = new ConcurrentHashSet<>();
    /**
     * Created lazily by initHandler on the first loadDevice call, bound to the main looper, so
     * result callbacks and timers run on the main thread.
     */
    private Handler handler;
    /**
     * Per-uid load options from startLoadWithParam, keyed by the raw uid; they supply the
     * RequestConfig and the single-table filter.
     */
    private ConcurrentHashMap<String, LoadParam> loadParams = new ConcurrentHashMap<>();

    // 加载请求id
    private int requestCounter = 10;

    /**
     * Relies on context already being set, which getInstance does before the holder class builds
     * the instance.
     */
    private MultiLoad() {
        initTableLoader();
        initPageReader();
    }

    public static MultiLoad getInstance(Context context) {
        MultiLoad.context = context;
        return SingletonHolder.instance;
    }

    public void startLoadWithParam(LoadParam loadParam) {
        AppLogger.getInstance().debug("param:" + loadParam);
        if (loadParam == null) {
            throw new NullPointerException("LoadParam is null.");
        }
        LoadTarget loadTarget = loadParam.loadTarget;
        String uid = loadTarget.uid;
        if (uid == null) {
            throw new NullPointerException("uid is null.");
        }
        loadParams.put(uid, loadParam);
        long updateTime = loadParam.lastUpdateTime;
        // A lastUpdateTime of -1 means the time saved in LoadTimeStore for this uid; any other
        // value is used as given, and loadDevice turns negatives into 0.
        updateTime = updateTime == -1 ? LoadTimeStore.getUpdateTime(context, uid) : updateTime;
        loadDevice(uid, updateTime);
    }

    /**
     * The LoadParam entry is dropped only after loadDevice has read its RequestConfig, so page
     * reads and table filtering later in this load run without it.
     */
    @Override
    public void startLoad(String uid) {
        AppLogger.getInstance().debug("uid:" + uid);
        long updateTime = LoadTimeStore.getUpdateTime(context, uid);
        loadDevice(uid, updateTime);
        loadParams.remove(uid);
    }

    /**
     * Ends at once without a network, ignores a uid that is already loading, queues it when the
     * limit is reached, or else registers fresh statistics, asks the TableLoader for the table
     * list and arms the device timeout.
     */
    private void loadDevice(String uid, long updateTime) {
        AppLogger.getInstance().debug("uid:" + uid + ",lastUpdateTime:" + updateTime);
        initHandler();
        // Without a network, the load ends at once with result 319 and noneUpdate true. It is
        // tracked only until that callback, so listeners are told; no timeout is set.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // 无网络
            int result = 319;
            this.loadStatistics.put(normalizeUid(uid), new LoadStatistics());
            sendCallbackMessage(normalizeUid(uid), null, result, true, CallBackType.ALL);
            return;
        } else if (isLoading(uid)) {
            AppLogger.getInstance().error(uid + " is loading...");
            return;
        } else if (loadStatistics.size() > 3) {//控制 设备的并发量
            waitingUids.add(uid);
            AppLogger.getInstance().error("There are " + waitingUids + " devices waitting to load.");
            return;
        }
        // Example: -1 or any other negative value becomes 0 before being stored and passed to the
        // loaders.
        long lastUpdateTime = updateTime <= 0 ? 0 : updateTime;
        LoadStatistics loadStatistics = new LoadStatistics();
        loadStatistics.lastUpdateTime = lastUpdateTime;
        // Ids start at 11, above the callback what of 1, so dispatchMessage can tell timers from
        // results by checking what < 10.
        loadStatistics.requestId = nextRequestId();
        loadStatistics.startTime = System.currentTimeMillis();
        this.loadStatistics.put(normalizeUid(uid), loadStatistics);
        // The RequestConfig is used only while a LoadParam for this raw uid is still stored.
        RequestConfig requestConfig = getRequestConfig(uid);
        if (requestConfig != null) {
            tableLoader.load(uid, lastUpdateTime, requestConfig);
        } else {
            tableLoader.load(uid, lastUpdateTime);
        }
        //设置该设备整体加载的超时
        scheduleTimeout(normalizeUid(uid), loadStatistics.requestId);
    }

    private RequestConfig getRequestConfig(String uid) {
        if (loadParams.containsKey(uid)) {
            LoadParam loadParam = loadParams.get(uid);
            return loadParam != null ? loadParam.requestConfig : null;
        }
        return null;
    }

    /**
     * Called from cancelLoad after each load ends. It pops the oldest queued uid under the lock,
     * starts it through startLoad while still holding the lock, and returns it; with an empty
     * queue it returns null.
     */
    private String loadNextWaiting() {
        synchronized (lock) {
            if (waitingUids.isEmpty()) {
                AppLogger.getInstance().info("None devices waitting to load.");
            } else {
                String nextUid = waitingUids.removeFirst();
                if (nextUid == null) {
                    AppLogger.getInstance().info("All devices are load finish.");
                } else {
                    AppLogger.getInstance().debug("Start to load next uid:" + nextUid + ",mWaittingUids:" + waitingUids);
                    startLoad(nextUid);
                }
                return nextUid;
            }
        }
        return null;
    }

    private void initTableLoader() {
        // A result of 0 continues on a TaskExecutor thread; any other result ends the whole uid
        // load with that code.
        tableLoader = new TableLoader(context) {
            @Override
            protected void onTableStatistics(String uid, String tableName, ConcurrentHashMap<String, TableLoadStatistics> tableStatisticsMap, int result) {
                AppLogger.getInstance().debug("uid:" + uid + ",result:" + result + ",tableLoadStatisticses:" + tableStatisticsMap);
                if (!isLoading(uid)) {
                    AppLogger.getInstance().error(uid + " has been canceled load.");
                    return;//设备移除时就会cancelLoad,如果又收到旧的设备table的消息,就丢弃
                }
                if (result == 0) {
                    // The statistics are looked up again on the worker thread because cancelLoad
                    // may have removed them after the check above.
                    TaskExecutor.getInstance().execute(new Runnable() {

                        @Override
                        public void run() {
                            String normalizedUid = normalizeUid(uid);
                            final LoadStatistics loadStatistics = MultiLoad.this.loadStatistics.get(normalizedUid);
                            if (loadStatistics != null) {
                                // 只拉取该设备下面指定的表
                                ConcurrentHashMap<String, TableLoadStatistics> needLoadTableStatistics = filterTableStatistics(uid, tableStatisticsMap);
                                AppLogger.getInstance().debug("uid:" + uid + ",tableStatisticses:" + needLoadTableStatistics);
                                loadStatistics.setTableStatistics(needLoadTableStatistics);
                                //一个表都不需要更新时，就直接返回结果给用户
                                if (loadStatistics.isAllTableLoaded()) {
                                    AppLogger.getInstance().info(normalizedUid + " don't have any data to update.");
                                    // 移除该设备的超时
                                    removeLoadMessages(loadStatistics.requestId);
                                    // Result 0 with noneUpdate false; dispatchMessage then
                                    // notifies listeners and calls cancelLoad, which frees the
                                    // slot.
                                    sendCallbackMessage(normalizedUid, null, result, false, CallBackType.ALL);
                                } else {
                                    List<String> tableNames = loadStatistics.getUnloadedTables();
                                    AppLogger.getInstance().debug("Start to load " + uid + "'s " + tableNames);
                                    // Every unloaded table starts at once, each with its own
                                    // lost-page message id, so the tables of one uid are read in
                                    // parallel. Page 0 requests all pages.
                                    for (String tableNameTmp : tableNames) {
                                        TableLoadStatistics tableLoadStatistics = loadStatistics.getTableStatistics(tableNameTmp);
                                        tableLoadStatistics.loadState = LoadState.LOADING;
                                        tableLoadStatistics.checkLoseWhat = nextRequestId();
                                        loadTablePages(normalizedUid, tableNameTmp, 0, loadStatistics);
                                    }
                                }
                            } else {
                                AppLogger.getInstance().error("Could not found " + normalizedUid + "'s loadStatistics。All loadStatisticsed " + MultiLoad.this.loadStatistics);
                            }
                        }
                    });
                } else {
                    sendCallbackMessage(normalizeUid(uid), null, result, false, CallBackType.ALL);
                }
            }
        };
    }

    /**
     * 如果参数指定表，只拉取该设备下面指定的表
     *
     * @param uid 设备id
     */
    private ConcurrentHashMap<String, TableLoadStatistics> filterTableStatistics(String uid, ConcurrentHashMap<String, TableLoadStatistics> tableStatisticsMap) {
        // Looks up by raw uid. With a non-empty target tableName, the result holds only that
        // table, or is empty if the TableLoader did not list it; otherwise the original map is
        // returned unchanged.
        LoadParam loadParam = loadParams.get(uid);
        if (loadParam != null && loadParam.loadTarget != null) {
            String tableName = loadParam.loadTarget.tableName;
            if(!TextUtils.isEmpty(tableName)) {
                ConcurrentHashMap<String, TableLoadStatistics> needLoadTableStatistics = new ConcurrentHashMap<>();
                Set<Map.Entry<String, TableLoadStatistics>> entries = tableStatisticsMap.entrySet();
                for(Map.Entry<String, TableLoadStatistics> entry:entries) {
                    if(tableName.equals(entry.getKey())) {
                        needLoadTableStatistics.put(tableName, entry.getValue());
                        break;
                    }
                }
                return needLoadTableStatistics;
            }
        }
        return tableStatisticsMap;
    }

    private void initPageReader() {
        // Receives each page result. The uid string is the monitor when present, otherwise the
        // shared lock.
        pageReader = new PageReader(context) {
            @Override
            protected void onReadDataResult(LoadTarget loadTarget, ReadDataResult readDataResult) {
                AppLogger.getInstance().debug("loadTarget:" + loadTarget + ",readDataResult:" + readDataResult);
                String uid = loadTarget.uid;
                String tableName = loadTarget.tableName;
                synchronized (TextUtils.isEmpty(uid) ? MultiLoad.lock : uid) {
                    int result = readDataResult.result;
                    if (isLoading(uid)) {
                        String normalizedUid = normalizeUid(uid);
                        LoadStatistics loadStatistics = MultiLoad.this.loadStatistics.get(normalizedUid);
                        if (loadStatistics == null) {
                            AppLogger.getInstance().error("Could not get " + normalizedUid + "'s loadStatistics."
                                    + MultiLoad.this.loadStatistics);
                            return;
                        }
                        TableLoadStatistics tableLoadStatistics = loadStatistics.getTableStatistics(tableName);
                        if (tableLoadStatistics == null) {
                            AppLogger.getInstance().error("Could not get " + normalizedUid + "'s tableLoadStatistics."
                                    + "loadStatistics:" + loadStatistics);
                            return;
                        }
                        if (result == 0) {
                            handlePageResult(readDataResult, loadStatistics, tableLoadStatistics);
                        } else if (result == 264) {
                            // Result 264 schedules a lost-page check whose delay uses count 0 when
                            // isAllPagesLosed holds and 1 otherwise.
                            int retryCount = tableLoadStatistics.isAllPagesLosed() ? 0 : 1;
                            scheduleRetry(normalizedUid, tableName, tableLoadStatistics, retryCount);
                        } else {
                            // Any other non-zero page result ends the whole uid load with that
                            // code.
                            sendCallbackMessage(normalizedUid, null, result, false, CallBackType.ALL);
                        }
                    } else {
                        AppLogger.getInstance().error(uid + " has been canceled load.");
                    }
                }
            }
        };
    }

    /**
     * 处理分页返回的数据
     *
     * @param loadStatistics       该设备下面表的加载状态
     * @param tableLoadStatistics  该表的加载状态
     */
    private void handlePageResult(ReadDataResult readDataResult, LoadStatistics loadStatistics, TableLoadStatistics tableLoadStatistics) {
        // Called under the page-result monitor for each successful page. A page not yet seen and
        // within totalPage is recorded. The table then either finishes, which closes the uid or
        // starts another table, or its lost-page check is armed again.
        int pageIndex = readDataResult.pageIndex;
        String uid = readDataResult.uid;
        String tableName = readDataResult.tableName;
        boolean isNormalPage = false;
        //移除该表的丢页检测消息
        removeMessagesOf(tableLoadStatistics.checkLoseWhat);
        // Pages already recorded are dropped, so they can't move the update time twice.
        if (tableLoadStatistics.isPageProcessed(pageIndex)) {
            //丢弃重复的页数据
            AppLogger.getInstance().error(uid + "的" + tableName
                    + "表的第" + pageIndex + "页数据已经读取过");
            return;
        } else if (pageIndex <= tableLoadStatistics.totalPage) {
            //只有正常页的数据才需要更新该表的时间
            tableLoadStatistics.saveLoadFinishPage(pageIndex);//保存正常页
            //过滤设备状态的表
            isNormalPage = !"deviceStatus".equals(tableName);
        }
        if (isNormalPage) {
            loadStatistics.updateLatestUpdateTime(readDataResult.latestTableUpdateTime);
        }
        if (tableLoadStatistics.isTableLoadFinish()) {
            AppLogger.getInstance().info(uid + "'s " + tableName + " has been load finish.");
            if (loadStatistics.isAllTableLoaded()) { // 所有的表都加载完成
                AppLogger.getInstance().info(uid + " has been load finish.");
                // 移除该设备的超时
                removeLoadMessages(loadStatistics.requestId);
                // The timeout is removed first, then the time is saved and the family marked
                // loaded, and the result is posted last; its handling later runs cancelLoad.
                saveLatestUpdateTime(loadStatistics, uid);
                FamilyManager2.markLoaded(SessionUtil.getUserId(context), FamilyManager2.getCurrentFamilyId(), uid);
                sendCallbackMessage(uid, tableName, 0, false, CallBackType.ALL);
            } else { // 当前表数据读取完成，但是还有其他表没有加载
                // Only reached when a table finishes while others are still unloaded; it takes a
                // table not yet started, if there is one.
                String nextTableName = loadStatistics.nextUnstartedTable();
                AppLogger.getInstance().debug("Ready to load next table:" + nextTableName + ",uid:" + uid);
                if (nextTableName != null) {
                    TableLoadStatistics nextTableLoadStatistics = loadStatistics.getTableStatistics(nextTableName);
                    nextTableLoadStatistics.loadState = LoadState.LOADING;
                    //重置该表的超时
                    nextTableLoadStatistics.checkLoseWhat = nextRequestId();
                    loadTablePages(uid, nextTableName, 0, loadStatistics);
                } else {//整个设备的所有表已经读完数据了
                    AppLogger.getInstance().warn(uid + "的所有表已经读完数据或者正在读取数据，没有未开始读的表。\nloadStatistics:" + loadStatistics);
                }
            }
        } else {
            AppLogger.getInstance().debug(uid + "'s " + tableName + " not load finish");
            // Each page that leaves the table unfinished pushes the lost-page check out again, so
            // the check fires only once pages stop arriving.
            scheduleRetry(uid, tableName, tableLoadStatistics, 1);
        }
    }

    private void removeMessagesOf(int msgId) {
        handler.removeMessages(msgId);
    }

    /**
     * Only one lost-page message per table exists, since any earlier one with the same what is
     * removed. arg1 1 plus the uid and table route it to retryLostPages, and the delay comes from
     * RetryDelayCalculator using the retry count and totalPage.
     */
    private void scheduleRetry(String uid, String tableName, TableLoadStatistics tableLoadStatistics, int retryCount) {
        int msgId = tableLoadStatistics.checkLoseWhat;
        removeMessagesOf(msgId);
        Message message = handler.obtainMessage(msgId);
        message.arg1 = 1;
        Bundle setData = message.getData();
        setData.putString("uid", uid);
        setData.putString("tableName", tableName);
        int totalPage = tableLoadStatistics.totalPage;
        long retryDelay = RetryDelayCalculator.getDelay(context, uid, retryCount, totalPage);
        handler.sendMessageDelayed(message, retryDelay);
    }

    /**
     * 保存最后更新时间
     *
     * @param loadStatistics 加载统计
     */
    private void saveLatestUpdateTime(LoadStatistics loadStatistics, String uid) {
        // Compared against lastUpdateTime, the since-time the load started from; a smaller result
        // is only logged, not rejected.
        final long latestUpdateTime = loadStatistics.getLatestUpdateTime();
        long appLatestUpdateTime = loadStatistics.lastUpdateTime;
        AppLogger.getInstance().debug("appLatestUpdateTime:" + appLatestUpdateTime + "[" + AppInfo.formatTime(appLatestUpdateTime * 1000) + "]"
                + ",latestUpdateTime:" + latestUpdateTime + "[" + AppInfo.formatTime(latestUpdateTime) + "]");
        if (latestUpdateTime < loadStatistics.lastUpdateTime) {
            AppLogger.getInstance().error(uid + " latestUpdateTime error.");
        }
        // Nothing is saved unless some normal page brought a positive time.
        if (latestUpdateTime > 0) {
            String saveUid;
            // An empty uid or "server" is saved under the current user id instead.
            if (StringUtil2.isEmpty(uid) || "".equals(uid) || "server".equals(uid)) {
                saveUid = SessionUtil.getUserId(context);
            } else {
                saveUid = uid;
            }
            //保存最新更新时间
            LoadTimeStore.saveUpdateTime(context, saveUid, latestUpdateTime);
        }
    }

    /**
     * 加载该设备下面的分页表的数据
     *
     * @param uid      设备
     * @param tableName     表名
     * @param pageIndex     读取的页数
     * @param loadStatistics 该设备的加载状态
     */
    private void loadTablePages(String uid, String tableName, int pageIndex, LoadStatistics loadStatistics) {
        // Page 0 requests the table as a whole; for deviceStatus it also triggers
        // DeviceStatusRequester.
        if (pageIndex == 0) {
            AppLogger.getInstance().debug("开始读取[" + uid + "]的[" + tableName + "]表的所有页.loadStatistics:" + loadStatistics);
            if ("deviceStatus".equals(tableName)) {
                DeviceStatusRequester.request(uid);
            }
        } else {
            AppLogger.getInstance().debug("开始读取[" + uid + "]的[" + tableName + "]表的第[" + pageIndex + "]页.loadStatistics:" + loadStatistics);
        }
        if (loadStatistics != null) {
            RequestConfig requestConfig = getRequestConfig(uid);
            ReadRequest request;
            // The target uses the family that is current at request time, not the one at load
            // start.
            LoadTarget loadTarget = LoadTarget.getHubSingleTableTarget(FamilyManager2.getCurrentFamilyId(), uid, tableName);
            if (requestConfig != null) {
                request = pageReader.read(loadTarget, pageIndex, "all", loadStatistics.lastUpdateTime, requestConfig);
            } else {
                request = pageReader.read(loadTarget, pageIndex, "all", loadStatistics.lastUpdateTime);
            }
            // Every request id is kept so that cancelLoad can cancel reads still in flight.
            if (request != null) {
                loadStatistics.addReadRequestId(request.getRequestId());
            }
        } else {
            AppLogger.getInstance().error("Could not found " + uid + "'s loadStatistics." + "mLoadStatistics：" + this.loadStatistics);
        }
    }

    /**
     * Maps "server" to the empty string used as its key; other uids, including null, pass through
     * unchanged.
     */
    private String normalizeUid(String uid) {
        if ("server".equals(uid)) {
            uid = "";
        }
        return uid;
    }

    @Override
    public boolean isLoading(String uid) {
        return loadStatistics.containsKey(normalizeUid(uid));
    }

    /**
     * 取消加载
     *
     * @param uid 设备id
     */
    @Override
    public void cancelLoad(String uid) {
        AppLogger.getInstance().warn("uid:" + uid);
        // Removing the statistics first makes isLoading false, so table and page callbacks already
        // on their way are discarded.
        LoadStatistics loadStatistics = this.loadStatistics.remove(normalizeUid(uid));//设备加载终止不再继续接收数据
        if (loadStatistics != null) {
            removeLoadMessages(loadStatistics.requestId);
            //取消每个表的丢页检测消息
            List<String> tableNames = loadStatistics.getTableNames();
            if (tableNames != null && !tableNames.isEmpty()) {
                for (String tableName : tableNames) {
                    TableLoadStatistics tableLoadStatistics = loadStatistics.getTableStatistics(tableName);
                    if (tableLoadStatistics != null) {
                        removeMessagesOf(tableLoadStatistics.checkLoseWhat);
                    }
                }
            }
            if (!TextUtils.isEmpty(uid) && loadParams.containsKey(uid)) {
                loadParams.remove(uid);
            }
            if (pageReader != null) {
                //取消该设备的读表请求
                List<Long> requestIds = loadStatistics.getReadRequestIds();
                AppLogger.getInstance().debug("Cancel read data request by " + requestIds);
                if (null != requestIds && !requestIds.isEmpty()) {
                    for (long requestId : requestIds) {
                        pageReader.cancel(requestId);
                    }
                }
            }
            //清空该设备的所有表的信息
            loadStatistics.clear();
        }
        // Ending any load, finished or not, starts the next queued uid. Only when nothing is
        // queued or tracked are both loaders told to cancel everything.
        String nextUid = loadNextWaiting();
        if (TextUtils.isEmpty(nextUid)) {
            if (this.loadStatistics == null || this.loadStatistics.isEmpty()) {
                AppLogger.getInstance().debug("当前没有设备在读表或者等待读表");
                tableLoader.cancelAll();
                pageReader.cancelAll();
            }
        }
    }

    /**
     * 取消所有设备的加载
     */
    @Override
    public void cancelAll() {
        AppLogger.getInstance().error("Cancel load ");
        // The queue is emptied first so that the cancelLoad calls below don't start queued uids.
        synchronized (lock) {
            waitingUids.clear();
        }
        // ConcurrentHashMap iteration tolerates cancelLoad removing entries during the loop.
        for (Map.Entry<String, LoadStatistics> entry : loadStatistics.entrySet()) {
            String uid = entry.getKey();
            cancelLoad(uid);
        }
        if (pageReader != null) {
            pageReader.cancelAll();
        }
        loadParams.clear();
    }

    /**
     * 清除订阅了多表调用的接口
     */
    public void clearListeners() {
        AppLogger.getInstance().error("Clear all load listeners " + listeners);
        listeners.clear();
    }

    /**
     * Null counts as not tracked; other uids are looked up as given, without normalizeUid.
     */
    private final boolean isNotTracked(String uid) {
        if (uid == null) {
            return true;
        }
        return !loadStatistics.containsKey(uid);
    }

    /**
     * A uid with no statistics, because it was never started, has ended or was cancelled, reports
     * true. The uid is used as given, without normalizeUid.
     */
    @Override
    public final boolean isTableLoaded(String uid, String tableName) {
        LoadStatistics statistics = getStatistics(uid);
        if (statistics != null) {
            return statistics.isTableLoaded(tableName);
        }
        return true;
    }

    /**
     * 该设备的所有表是否已经加载完成
     */
    @Override
    public boolean isLoadFinished(String uid) {
        // Same rule as isTableLoaded: an untracked uid counts as finished.
        LoadStatistics statistics = getStatistics(uid);
        if (statistics != null) {
            return statistics.isAllTableLoaded();
        }
        return true;
    }

    /**
     * True only when no uid is tracked and none is queued.
     */
    public boolean isIdle() {
        AppLogger.getInstance().debug("mLoadStatistics:" + loadStatistics);
        AppLogger.getInstance().debug("mWaittingUids:" + waitingUids);
        return loadStatistics.isEmpty() && waitingUids.isEmpty();
    }

    private final LoadStatistics getStatistics(String uid) {
        if (!loadStatistics.containsKey(uid)) {
            return null;
        }
        return loadStatistics.get(uid);
    }

    /**
     * 移除所有的加载超时的消息
     *
     * @param requestId 消息id
     */
    private void removeLoadMessages(int requestId) {
        handler.removeMessages(requestId);
    }

    /**
     * Removes any older timeout with this id first. arg1 322 and the uid let dispatchMessage call
     * onLoadTimeout after 90 s, counted from load start, because page results never re-arm it.
     */
    private void scheduleTimeout(String normalizeUid, int requestId) {
        removeLoadMessages(requestId);
        Message message = handler.obtainMessage(requestId);
        message.arg1 = 322;
        message.obj = normalizeUid;
        // 90秒后超时
        handler.sendMessageDelayed(message, 90000L);
    }

    @Override
    public void onLoadTimeout(String uid) {
        AppLogger.getInstance().error("uid:" + uid + ".mLoadStatistics:" + loadStatistics);
        // Code 322 with noneUpdate true takes the normal callback path, so listeners are told and
        // the uid is cancelled like any other final result.
        int result = 322;
        sendCallbackMessage(uid, null, result, true, CallBackType.ALL);
    }

    @Override
    public void addListener(MultiLoadListener listener) {
        AppLogger.getInstance().debug("Set listener " + listener);
        // Listener changes take the same lock as notifyListeners, so they wait until a
        // notification round ends.
        if (listener != null) {
            synchronized (lock) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(MultiLoadListener listener) {
        AppLogger.getInstance().warn("Remove listener " + listener);
        if (listener != null) {
            synchronized (lock) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Posts what 1 instead of calling listeners directly, so notification and the cancelLoad that
     * follows run on the main thread in posting order.
     */
    private void sendCallbackMessage(String uid, String tableName, int result, boolean noneUpdate, CallBackType callBackType) {
        Message message = handler.obtainMessage(1);
        Bundle setData = message.getData();
        setData.putString("uid", uid);
        setData.putString("tableName", tableName);
        setData.putInt("result", result);
        setData.putBoolean("noneUpdate", noneUpdate);
        setData.putSerializable("callBackType", callBackType);
        handler.sendMessage(message);
    }

    /**
     * 回调，传递消息
     *
     * @param uid      设备id
     * @param tableName     表名
     * @param result        结果码
     * @param noneUpdate    是否没有更新
     * @param callBackType  回调类型
     */
    private void notifyListeners(String uid, String tableName, int result, boolean noneUpdate, CallBackType callBackType) {
        // Listeners get the uid's table names only while its statistics exist, and dispatchMessage
        // calls cancelLoad only after this returns. With no listeners registered, no ViewEvent is
        // posted either.
        synchronized (lock) {
            AppLogger.getInstance().debug("uid:" + uid + ",tableName:" + tableName + ",noneUpdate:" + noneUpdate + ",callBackType:" + callBackType + "。" + listeners);
            if (CollectionUtil.isNotEmpty(listeners)) {
                if (!loadStatistics.containsKey(uid)) {
                    AppLogger.getInstance().error("mLoadStatistics is empty");
                    return;
                }
                List<String> tableNames = loadStatistics.get(uid).getTableNames();
                for (MultiLoadListener listener : listeners) {
                    if (listener != null) {
                        if (callBackType == CallBackType.ALL) {
                            listener.onLoadFinish(uid, result, tableNames);
                        }
                    }
                }
                if (callBackType == CallBackType.ALL) {
                    // The ViewEvent with code 10 is posted only when the uid had table names.
                    if (CollectionUtil.isNotEmpty(tableNames)) {
                        EventBus.getDefault().post(new ViewEvent(uid, 10, tableNames, result));
                    }
                }
            } else {
                AppLogger.getInstance().error("mOnMultiLoadListeners is empty");
            }
        }
    }

    /**
     * Pre-increment under the lock, so the first id handed out is 11.
     */
    private int nextRequestId() {
        synchronized (lock) {
            return ++requestCounter;
        }
    }

    /**
     * Only ALL triggers listener calls, the ViewEvent and cancelLoad in this class; the other
     * values have no effect here.
     */
    enum CallBackType {
        ALL,
        IMPORTANT_TABLES,
        TABLE,
        ;
    }

    private void initHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    MultiLoad.this.dispatchMessage(msg);
                }
            };
        }
    }

    /**
     * Splits by what: 1 is a result callback, and ids from nextRequestId (11 and up) are timers.
     * arg1 tells timers apart: 1 is a table's lost-page check, 322 the device timeout.
     */
    private void dispatchMessage(Message msg) {
        int what = msg.what;
        if (what < 10) {
            if (what == 1) {
                Bundle data = msg.getData();
                String uid = data.getString("uid");
                String tableName = data.getString("tableName");
                int result = data.getInt("result");
                // A missing flag defaults to true.
                boolean noneUpdate = data.getBoolean("noneUpdate", true);
                CallBackType callBackType = (CallBackType) data.getSerializable("callBackType");
                notifyListeners(uid, tableName, result, noneUpdate, callBackType);
                if (callBackType == CallBackType.ALL) {
                    LoadStatistics loadStatistics = this.loadStatistics.get(uid);
                    if (loadStatistics != null) {
                        long cost = System.currentTimeMillis() - loadStatistics.startTime;
                        AppLogger.getInstance().info("Load " + uid + " cost " + cost + "ms");
                    }
                    // Every ALL result, success or failure, ends the load here and lets a queued
                    // uid start.
                    cancelLoad(uid);
                }
            }
        } else {
            if (msg.arg1 == 1) {//部分页数据被lose了
                Bundle data = msg.getData();
                String uid = data.getString("uid");
                String tableName = data.getString("tableName");
                String normalizedUid = normalizeUid(uid);
                // A check that fires after cancelLoad finds no statistics and does nothing.
                if (isLoading(normalizedUid)) {
                    retryLostPages(normalizedUid, tableName);
                } else {
                    AppLogger.getInstance().error(normalizedUid + " has been canceled load." + this.loadStatistics);
                }
            } else if (msg.arg1 == 322) {//设备加载超时
                String uid = (String) msg.obj;
                onLoadTimeout(uid);
            }
        }
    }

    /**
     * 重新请求该表未读取到数据的页
     *
     * @param uid           设备id
     * @param tableName     表名
     */
    private void retryLostPages(String uid, String tableName) {
        // Called only after isLoading passed. It requests missing pages but does not arm a new
        // check itself; the next page result does that through handlePageResult.
        LoadStatistics loadStatistics = this.loadStatistics.get(uid);
        TableLoadStatistics tableLoadStatistics = loadStatistics.getTableStatistics(tableName);
        AppLogger.getInstance().warn("uid:" + uid + ",tableName:" + tableName + " data has been lose," + tableLoadStatistics);
        if (tableLoadStatistics == null) {
            AppLogger.getInstance().warn("Could not found " + uid + " -> " + tableName + " 's loadStatistics:" + loadStatistics);
            return;
        }
        if (!tableLoadStatistics.isTableLoadFinish()) {
            ArrayList<Integer> loadedPages = tableLoadStatistics.getLoadedPages();
            AppLogger.getInstance().info("uid:" + uid + ",tableName:" + tableName + " has been loaded pages " + loadedPages + ",totalPage:" + tableLoadStatistics.totalPage);
            if (loadedPages.isEmpty()) {
                //一页数据都没有返回时，重新读取所有页
                loadTablePages(uid, tableName, 0, loadStatistics);
                return;
            }
            int totalPage = tableLoadStatistics.totalPage;//表的总页数
            int retryCount = 0;
            // Pages run from 1 to totalPage, and at most two missing pages are requested per pass.
            // Example: with totalPage 5 and pages [1, 3] loaded, it requests 2, then 4, and stops,
            // leaving page 5 for a later pass.
            for (int i = 1; i <= totalPage; i++) {
                if (loadedPages.contains(i)) {
                    continue;
                }
                loadTablePages(uid, tableName, i, loadStatistics);
                retryCount++;
                if (retryCount > 1) {
                    AppLogger.getInstance().warn("uid:" + uid + ",tableName:" + tableName + " 一次最多能读取" + 1 + "页数据。tableLoadStatistics:" + tableLoadStatistics);
                    break;
                }
            }
        } else {
            AppLogger.getInstance().error("uid:" + uid + ",tableName:" + tableName + " has been load finish."
                    + "Do not need to load again."
                    + "loadStatistics:" + loadStatistics);
        }
    }

    /**
     * Holder idiom: the instance is built on first access, inside getInstance after context has
     * been assigned.
     */
    private static class SingletonHolder {
        static MultiLoad instance = new MultiLoad();
    }
}
