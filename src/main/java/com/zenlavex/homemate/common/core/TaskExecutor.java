/*
 * Runs background work on one shared cached thread pool whose daemon threads are created on demand
 * and reused when idle. Both execute and submit pass tasks through wrap, which catches and logs
 * anything thrown to the exception logger.
 */
package com.zenlavex.homemate.common.core;

import com.zenlavex.homemate.common.debug.logger.AppLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台任务线程池。任务中的异常只记录日志，不影响其他任务。
 */
public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private final ExecutorService executor;

    private TaskExecutor() {
        final AtomicInteger count = new AtomicInteger();
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // Threads are named TaskExecutor-1, TaskExecutor-2 and so on, and as daemon
                // threads they do not keep the JVM alive.
                Thread thread = new Thread(r, "TaskExecutor-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(wrap(task));
    }

    /**
     * 提交任务，返回的 Future 可用于取消
     */
    public Future submit(Runnable task) {
        // Because wrap swallows errors, the returned Future completes normally even when the task
        // threw, so get yields null rather than an ExecutionException.
        return executor.submit(wrap(task));
    }

    private static Runnable wrap(final Runnable task) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    AppLogger.exception().logThrowable(t);
                }
            }
        };
    }
}
