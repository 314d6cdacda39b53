/*
 * Resolves a domain name on a background task and reports the result once to every registered
 * callback as separate IPv4 and IPv6 string arrays. The lookup is timed by a delayed message on a
 * main-looper Handler, and that pending message is the only thing that marks a lookup as in
 * progress. Callers register with addListener before calling resolve, because the listener set is
 * cleared after each notification. Success and failure reach the callbacks from the worker thread.
 * A timeout reaches them from the main thread and cancels the worker, and any result that arrives
 * later is discarded.
 */
package com.zenlavex.homemate.mina;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.common.core.TaskExecutor;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.util.NetworkUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * DNS解析类
 */
public class DnsResolver {

    /**
     * Lazily created singleton, built under LOCK_NAME with a second null check so that two racing
     * callers create only one instance.
     */
    private static DnsResolver instance;
    /**
     * One-shot callbacks: notifyListeners calls each one and then empties the set, so every
     * resolve needs fresh registrations.
     */
    private ConcurrentHashSet<DnsCallback> listeners;
    /**
     * Future of the most recent lookup, cancelled with interruption when a new lookup starts or
     * when the timeout fires.
     */
    private Future resolveTask;
    /**
     * Created on first resolve and bound to the main looper; its pending TIMEOUT_WHAT message is
     * what isResolving checks.
     */
    private Handler handler;
    /**
     * Only ever grows: with the default 6000, resolve(d, 3000) keeps 6000, while resolve(d, 8000)
     * raises it to 8000 for this and all later calls.
     */
    private long timeoutMillis = NetConstants.LONG_TIMEOUT_MS;

    /**
     * String literals are interned, so every synchronized block on this constant locks the same
     * object; it guards the singleton and the listener set.
     */
    private static final String LOCK_NAME = "ExampleDNSLock";

    private static final int TIMEOUT_WHAT = 1;

    public static DnsResolver getInstance() {
        if (instance == null) {
            synchronized (LOCK_NAME) {
                if (instance == null) {
                    instance = new DnsResolver();
                }
            }
        }
        return instance;
    }

    private DnsResolver() {
        listeners = new ConcurrentHashSet<DnsCallback>();
    }

    /**
     * 解析域名
     *
     * @param domain        域名
     * @param timeoutMillis 本次超时时间，仅当大于当前超时时间时生效
     */
    public void resolve(final String domain, long timeoutMillis) {
        AppLogger.common().debug("dnsDomain()-domain:" + domain + ",timeout:" + timeoutMillis);
        if (domain == null) {
            throw new NullPointerException("Domain is null");
        }
        // A call made while a timeout message is pending starts nothing, and its timeout argument
        // is also ignored.
        if (isResolving()) {
            AppLogger.common().warn("dnsDomain()-Parsing " + domain);
            return;
        }

        if (timeoutMillis > this.timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
        }

        // A lookup that outlived its timeout may still be running, so it is interrupted before a
        // new one starts.
        if (resolveTask != null) {
            resolveTask.cancel(true);
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The lookup uses the requested domain.
                    InetAddress[] addresses = InetAddress.getAllByName(domain);

                    // If the timeout already fired, the callbacks have been given null, null and
                    // cleared, so this late result is dropped.
                    if (isResolving()) {
                        if (addresses != null && addresses.length > 0) {
                            int length = addresses.length;
                            List<String> ipv4Addresses = new ArrayList<String>();
                            List<String> ipv6Addresses = new ArrayList<String>();
                            // Addresses are split by NetworkUtil.isIpv4; anything it rejects goes
                            // into the IPv6 list.
                            for (int i = 0; i < length; i++) {
                                InetAddress address = addresses[i];
                                String ip = address.getHostAddress();
                                AppLogger.common().verbose("ip:" + ip);
                                boolean ipv4 = NetworkUtil.isIpv4(ip);
                                if (ipv4) {
                                    ipv4Addresses.add(ip);
                                } else {
                                    ipv6Addresses.add(ip);
                                    AppLogger.secondary().warn(ip + " is ipv6");
                                }
                            }

                            // Both arrays are non-null on this path, and one of them may have
                            // length 0 when every address is of the other family.
                            int size = ipv4Addresses.size();
                            String[] ipv4 = new String[size];
                            for (int i = 0; i < size; i++) {
                                ipv4[i] = ipv4Addresses.get(i);
                            }

                            size = ipv6Addresses.size();
                            String[] ipv6 = new String[size];
                            for (int i = 0; i < size; i++) {
                                ipv6[i] = ipv6Addresses.get(i);
                            }

                            notifyListeners(ipv4, ipv6);
                        } else {
                            // An empty address array is reported the same way as a failure: both
                            // arguments are null.
                            notifyListeners(null, null);
                        }
                    }
                } catch (UnknownHostException e) {
                    AppLogger.common().exception(e);
                    // As in the success path, failures are reported only while the timeout is
                    // still pending.
                    if (isResolving()) {
                        notifyListeners(null, null);
                    }
                } catch (Exception e) {
                    AppLogger.common().exception(e);
                    if (isResolving()) {
                        notifyListeners(null, null);
                    }
                }
            }
        };
        // The handler must exist before cancelTimeout and startTimeout use it. Posting the timeout
        // before submitting the task makes isResolving true by the time the worker checks it.
        ensureHandler();
        cancelTimeout();
        startTimeout();
        resolveTask = TaskExecutor.getInstance().submit(runnable);
    }

    public boolean isResolving() {
        return handler != null && handler.hasMessages(TIMEOUT_WHAT);
    }

    private void cancelTimeout() {
        handler.removeMessages(TIMEOUT_WHAT);
    }

    private void startTimeout() {
        handler.sendEmptyMessageDelayed(TIMEOUT_WHAT, timeoutMillis);
    }

    private void ensureHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // On timeout the worker is interrupted and the callbacks receive null, null.
                    if (msg.what == TIMEOUT_WHAT) {
                        if (resolveTask != null) {
                            resolveTask.cancel(true);
                        }
                        notifyListeners(null, null);
                    }
                }
            };
        }
    }

    /**
     * Removes the timeout message first, so isResolving turns false before any callback runs. A
     * callback that calls resolve from inside onResolved can therefore start a new lookup. With an
     * empty set, only the timeout is cleared.
     */
    private void notifyListeners(final String[] ipv4Addresses, final String[] ipv6Addresses) {
        cancelTimeout();
        synchronized (LOCK_NAME) {
            if (listeners != null && !listeners.isEmpty()) {
                for (DnsCallback listener : listeners) {
                    if (listener != null) {
                        listener.onResolved(ipv4Addresses, ipv6Addresses);
                    }
                }

                listeners.clear();
            }
        }
    }

    /**
     * 添加本次监听回调接口，回调通知后会清空
     */
    public void addListener(DnsCallback listener) {
        if (listener != null) {
            synchronized (LOCK_NAME) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(DnsCallback listener) {
        if (listener != null) {
            synchronized (LOCK_NAME) {
                listeners.remove(listener);
            }
        }
    }


    /**
     * Both arrays are null on timeout, lookup failure or an empty result; otherwise both are
     * non-null and either may be empty.
     */
    public interface DnsCallback {
        void onResolved(String[] ipv4Addresses, String[] ipv6Addresses);
    }
}
