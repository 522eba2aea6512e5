/*
 * Holds the state behind the tracking facade and builds it once per instance. The constructor
 * stores the context, clones the caller's config into the static sConfig, starts the task queue on
 * its own thread, fills in config defaults, then creates TrackCore and hooks activity lifecycle
 * callbacks. Anything thrown during these steps is only logged, so fields set after the failing
 * step stay null.
 */
package com.ld.track.task;

import android.app.Application;
import android.content.Context;

import com.ld.sdk.util.LDLog;
import com.ld.track.LDTrackConfig;
import com.ld.track.utils.ActivityMonitor;
import com.ld.track.event.ActivityCallback;
import com.ld.track.event.LifecycleManager;
import com.ld.track.event.TrackContext;
import com.ld.track.event.TrackCore;
import com.ld.track.init.TrackInitializer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

abstract class AbstractTrackData implements ITrackData{
    /**
     * 存放 LDTrackData 的单例对象
     */
    protected static final Map<Context, LDTrackData> instances =
            new ConcurrentHashMap<>();
    /**
     * 当前使用的配置
     */
    protected static LDTrackConfig sConfig;
    protected final Object lock = new Object();
    protected TrackContext trackState;
    protected TrackCore trackCore;
    protected TaskQueue taskQueue;
    protected TaskExecutor scheduler;
    /**
     * Set by initConfig: true when sConfig was already non-null at that point, false when a fresh
     * default config had to be created.
     */
    protected boolean hasExistingConfig;
    public static LDTrackConfig getConfig() {
        return sConfig;
    }
    /**
     * 初始化配置，未设置的项使用默认值
     */
    protected void initConfig() {
        if (sConfig == null) {
            hasExistingConfig = false;
            sConfig = new LDTrackConfig();
        } else {
            hasExistingConfig = true;
        }
        TrackInitializer.configure();
        // Zero means unset; the defaults are 3000 ms for the interval, 100 events per bulk and 32
        // * 1024 * 1024 = 33554432 bytes of cache.
        if (sConfig.mFlushInterval == 0) {
            sConfig.setFlushInterval(3 * 1000);
        } if (sConfig.mFlushBulkSize == 0) {
            sConfig.setFlushBulkSize(100);
        }
        if (sConfig.mMaxCacheSize == 0) {
            sConfig.setMaxCacheSize(32 * 1024 * 1024L);
        }
        // Writes into trackState, so trackState must exist first; the constructor creates it
        // before the try block.
        trackState.config = sConfig;
    }

    protected AbstractTrackData() {
    }

    public AbstractTrackData(Context context, LDTrackConfig config) {
        trackState = new TrackContext();
        trackState.context = context;
        try {
            sConfig = config.clone();
            //调度器
            scheduler = TaskExecutor.getInstance();
            //队列
            taskQueue = new TaskQueue();
            new Thread(taskQueue, "LD.TaskQueueThread").start();
            TrackInitializer.initialize();
            //初始化参数，设置默认值
            initConfig();

            // Built after initConfig, so TrackCore receives a trackState whose config is already
            // set; the cast assumes the object is an LDTrackData.
            trackCore = new TrackCore((LDTrackData)this,trackState);

            //生命周期监听
            registerLifecycle((LDTrackData) this, context);
        }catch (Throwable e) {
            LDLog.e(e.getMessage());
        }
    }

    protected void initTrackCore() {
        TrackInitializer.configure();
    }

    //Lifecycle
    private void registerLifecycle(final LDTrackData trackData, Context context) {
        try {
            // If the application context is not an Application, this throws ClassCastException,
            // which is logged and skips all lifecycle hooks.
            final Application app = (Application) context.getApplicationContext();
            LifecycleManager.getInstance().setActivityMonitor(ActivityMonitor.getInstance());
            ActivityMonitor.getInstance().addCallback(new ActivityCallback(trackData));
            ActivityMonitor.getInstance().start(context);

            app.registerActivityLifecycleCallbacks(LifecycleManager.getInstance().getCallbacks());
        } catch (Exception e) {
            LDLog.e(e);
        }
    }
}
