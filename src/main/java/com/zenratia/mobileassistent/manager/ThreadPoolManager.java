/*
 * Runs background Runnables on one shared ThreadPoolExecutor, built in a static initializer when
 * the class loads, so every caller of getInstance uses the same pool. The singleton instance holds
 * no state of its own; executeRunnable and shutDownExecutor both act on the static pool. After
 * shutDownExecutor has run, the pool reference is null and later submissions are dropped without
 * any error.
 */
package com.zenratia.mobileassistent.manager;

import com.zenratia.mobileassistent.Utils.logs.LogUtils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Desc:线程池
 */
public class ThreadPoolManager {
    private static final String TAG = "ThreadPoolManager";
    private static final int CORE_POOL_SIZE = 5;
    private static final int MAX_POOL_SIZE = 100;
    private static final int KEEP_ALIVE_TIME = 10 * 1000;
    private static final int BLOCKING_QUEUE = 12;

    private static ThreadPoolExecutor mThreadPool;
    private static final ThreadFactory mThreadFactory = new ThreadFactory() {
        private final AtomicInteger threadCount = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "myThreadPool thread:" + threadCount.getAndIncrement());
        }
    };

    static {
        // Submitted tasks fill the 5 core threads first, then wait in the 12-slot queue, then
        // start extra threads up to 100. With 100 threads busy and 12 tasks queued, the next task
        // is rejected.
        mThreadPool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(BLOCKING_QUEUE), mThreadFactory);
    }

    /**
     * 内部类实现单例模式
     * 延迟加载
     */
    private static class ThreadPoolManagerHolder {
        private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
    }

    private ThreadPoolManager() {
    }

    public static ThreadPoolManager getInstance() {
        return ThreadPoolManagerHolder.INSTANCE;
    }

    public void executeRunnable(Runnable runnable) {
        try {
            if (null != mThreadPool && !mThreadPool.isShutdown()) {
                mThreadPool.execute(runnable);
            }
        } catch (RejectedExecutionException e) {
            LogUtils.w(TAG, "[executeRunnable]: current alive thread count = " + mThreadPool.getActiveCount());
            e.printStackTrace();
        }
    }

    public void shutDownExecutor() {
        if (null != mThreadPool && !mThreadPool.isShutdown()) {
            mThreadPool.shutdown();
            mThreadPool = null;
        }
    }
}
