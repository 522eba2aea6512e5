/*
 * Public tracking facade: one instance per application context, created by init and fetched by
 * sharedInstance2 or getExistingInstance, with an EmptyTrackData returned whenever no instance can
 * be found. Event tracking, flushing and deletion are handed to the shared TaskExecutor and run
 * against TrackCore; login and logout go through TrackCore's user manager under a per-instance
 * lock. Cache, flush interval and bulk size settings read and write the static sConfig.
 * Auto-tracking calls are forwarded by name to the ld_module_autotrack module through
 * LDProtocolManager, and the boolean queries map a null reply to false.
 */
package com.ld.track.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.ld.sdk.protocol.LDProtocolManager;
import com.ld.sdk.util.LDLog;
import com.ld.track.LDTrackConfig;
import com.ld.track.utils.JSONUtils;
import com.ld.track.event.EventData;
import com.ld.track.event.TrackCore;
import com.ld.track.validate.LoginValidator;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class LDTrackData extends AbstractTrackData{
    /**
     * Used by EmptyTrackData; the empty parent constructor leaves trackState, trackCore, scheduler
     * and taskQueue null.
     */
    LDTrackData(){}
    LDTrackData(Context context, LDTrackConfig config) {
        super(context,config);
    }
    /**
     * Only looks up and never creates. A null context, no entry for the application context, or an
     * exception each yields a new EmptyTrackData, so init must have run for this context to get a
     * working instance.
     */
    public static LDTrackData sharedInstance2(Context context) {
        try {
            if (null == context) {
                return new EmptyTrackData();
            }
            Context appContext = context.getApplicationContext();
            LDTrackData instance = instances.get(appContext);
            if (null == instance) {
                LDLog.i("The static method sharedInstance(context) should be called before calling sharedInstance()");
                return new EmptyTrackData();
            }
            return instance;
        } catch (Exception e) {
            LDLog.e(e);
            return new EmptyTrackData();
        }
    }
    /**
     * init 方法，动态初始化，需要传递初始化配置
     * <p>
     * {@link LDTrackConfig} 初始化需要的参数配置
     *
     * @param context           App 的 Context
     * @param configOptions     配置属性
     */
    public static void init(Context context, LDTrackConfig configOptions) {
        try{
            if (null == context || null == configOptions) {
                // Thrown only to reach the catch below, where the NullPointerException is logged
                // instead of reaching the caller.
                throw new NullPointerException("Context\u3001TrackConfig can not be null");
            }
            LDTrackData ldTrackData = getOrCreate(context,configOptions);

            // initTrackCore calls TrackInitializer.configure again; it is skipped when
            // hasExistingConfig is true, that is when sConfig was already set as initConfig ran.
            if(!ldTrackData.hasExistingConfig){
                ldTrackData.initTrackCore();
            }
        }catch (Exception e){
            LDLog.e(e);
        }

    }
    /**
     * Synchronized so that concurrent init calls cannot both miss the map and build two instances
     * for one application context. Keys use getApplicationContext, so every Activity of the same
     * app maps to the same entry, while the constructor still receives the context as passed. A
     * repeat call returns the existing instance and ignores the new config.
     */
    private static synchronized LDTrackData getOrCreate(Context context, LDTrackConfig configOptions) {
            if (null == context) {
                return new EmptyTrackData();
            }
            Context appContext = context.getApplicationContext();
            LDTrackData instance = instances.get(appContext);
            if (null == instance) {
                instance = new LDTrackData(context, configOptions);
                instances.put(appContext, instance);
            }
            return instance;
    }
    /**
     * Returns whichever value the ConcurrentHashMap iterator yields first; that order is
     * unspecified, so with several application contexts the choice is arbitrary, and with none a
     * new EmptyTrackData is returned.
     */
    private static LDTrackData firstInstance() {
        if (instances.size() > 0) {
            Iterator<LDTrackData> iterator = instances.values().iterator();
            if (iterator.hasNext()){
                 return iterator.next();
            }
        }
        return new EmptyTrackData();
    }
    /**
     * 获取 LDTrackData 单例
     * 尝试调用前提：已经调用过带有 Configure 的 sharedInstance 方法，否则new EmptyTrackData()
     * @return LDTrackData 单例
     */
    public static LDTrackData getExistingInstance() {
        try {
            return firstInstance();
        } catch (Exception e) {
            LDLog.e(e);
            return new EmptyTrackData();
        }
    }

    /**
     * Null when the constructor failed before TrackCore was built, and null on EmptyTrackData.
     */
    public TrackCore getTrackCore(){
       return trackCore;
    }

    /**
     * These settings live in the static sConfig, so a change made through one instance is seen by
     * every instance.
     */
    @Override
    public long getMaxCacheSize() {
        return sConfig.mMaxCacheSize;
    }

    @Override
    public void setMaxCacheSize(long maxCacheSize) {
        sConfig.setMaxCacheSize(maxCacheSize);
    }

    @Override
    public int getFlushInterval() {
        return sConfig.mFlushInterval;
    }

    @Override
    public void setFlushInterval(int flushInterval) {
        sConfig.setFlushInterval(flushInterval);
    }

    @Override
    public int getFlushBulkSize() {
        return sConfig.mFlushBulkSize;
    }

    @Override
    public void setFlushBulkSize(int flushBulkSize) {
        // A negative size is only logged; the value is still passed to sConfig.
        if(flushBulkSize < 0){
            LDLog.i("The value of flushBulkSize is invalid");
        }
        sConfig.setFlushBulkSize(flushBulkSize);
    }

    @Override
    public void track(final String eventName) {
        // Delegates with null properties, which cloneJsonObject receives as they are.
        track(eventName, null);
    }

    @Override
    public void track(final String eventName, final JSONObject properties) {
        try{
            // cloneJsonObject runs on the calling thread before scheduling, and the runnable reads
            // only its result, not the caller's properties object. Failures in either step are
            // logged, not thrown.
            final JSONObject cloneJsonObject = JSONUtils.cloneJsonObject(eventName, properties);
            scheduler.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        trackCore.track(new EventData().setEventName(eventName).setProperties(cloneJsonObject));
                    }catch (Exception e){
                        LDLog.e(e);
                    }
                }
            });
        }catch (Exception e){
            LDLog.e(e);
        }
    }

    @Override
    public void flush() {
        // Runs on the TaskExecutor, so it returns before any data is flushed; flushScheduled below
        // instead calls the data manager on the calling thread.
        scheduler.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    trackCore.getDataManager().flush();
                }catch (Exception e){
                    LDLog.e(e);
                }
            }
        });
    }

    @Override
    public void flushScheduled() {
        try {
            trackCore.getDataManager().flushScheduled();
        }catch (Exception e){
            LDLog.e(e);
        }
    }

    @Override
    public void setTrackEventInterceptor(TrackEventInterceptor interceptor) {
        // Stored in trackState, the same object that was passed to the TrackCore constructor,
        // rather than in a field of this class.
        trackState.interceptor=interceptor;
    }

    @Override
    public void deleteAll() {
        scheduler.execute(new Runnable() {
            @Override
            public void run() {
                trackCore.getDataManager().deleteAll();
            }
        });
    }

    @Override
    public void login(String appUserId, String platformUserId) {
        try {
            // Holding lock makes the read of the previous app user id, its validation and the
            // login one step with respect to logout. If LoginValidator.validate returns false,
            // login is skipped without a log.
            synchronized (lock){
                String lastAppUserId = trackCore.getUserManager().getAppUserId();
                if(LoginValidator.validate(appUserId,lastAppUserId)){
                    trackCore.getUserManager().login(appUserId,platformUserId);
                }
            }
        }catch (Exception e){
            LDLog.e(e);
        }
    }

    @Override
    public void logout() {
        try{
            // Takes the same lock as login, so a logout cannot interleave with a login's check and
            // update.
            synchronized (lock){
                trackCore.getUserManager().logout();
            }
        }catch (Exception e){
            LDLog.e(e);
        }
    }

    @Override
    public String getPlatformUserId() {
        try{
            // Any exception, including one from a null trackCore, is logged and mapped to an empty
            // string; getAppUserId does the same.
            return trackCore.getUserManager().getPlatformUserId();
        }catch (Exception e){
            LDLog.e(e);
            return "";
        }
    }

    @Override
    public String getAppUserId() {
        try{
            return trackCore.getUserManager().getAppUserId();
        }catch (Exception e){
            LDLog.e(e);
            return "";
        }
    }

    public String getSdkVersion() {
        return "1.0.0";
    }

    @Override
    public boolean isAutoTrackEnabled() {
        try {
            // A null reply maps to false; a reply that is not a Boolean throws ClassCastException,
            // which the catch also turns into false.
            Object result = LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "isAutoTrackEnabled");
            return result != null && (Boolean) result;
        } catch (Exception e) {
            LDLog.e(e);
            return false;
        }
    }

    //自动埋点
    @Override
    public void trackFragmentAppViewScreen() {
        // From here on, calls are forwarded to the ld_module_autotrack module by method name, with
        // the arguments in the same order; the name strings must match what that module accepts.
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "trackFragmentAppViewScreen");
    }

    @Override
    public boolean isTrackFragmentAppViewScreenEnabled() {
        // A null reply maps to false; unlike isAutoTrackEnabled there is no catch, so a
        // ClassCastException reaches the caller, as in the other boolean queries below.
        Object result = LDProtocolManager.getInstance().
                invokeMethod("ld_module_autotrack", "isTrackFragmentAppViewScreenEnabled");
        return result != null && (Boolean) result;
    }

    @Override
    public void ignoreAutoTrackActivities(List<Class<?>> activitiesList) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "ignoreAutoTrackActivities",activitiesList);
    }

    @Override
    public void resumeAutoTrackActivities(List<Class<?>> activitiesList) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "resumeAutoTrackActivities",activitiesList);
    }

    @Override
    public void ignoreAutoTrackActivity(Class<?> activity) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "ignoreAutoTrackActivity",activity);
    }

    @Override
    public void resumeAutoTrackActivity(Class<?> activity) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "resumeAutoTrackActivity",activity);
    }

    @Override
    public void enableAutoTrackFragment(Class<?> fragment) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "enableAutoTrackFragment",fragment);

    }

    @Override
    public void enableAutoTrackFragments(List<Class<?>> fragmentsList) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "enableAutoTrackFragments",fragmentsList);
    }

    @Override
    public boolean isActivityAutoTrackAppViewScreenIgnored(Class<?> activity) {
        Object result = LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack",
                "isActivityAutoTrackAppViewScreenIgnored",activity);
        return result != null && (Boolean) result;
    }

    @Override
    public boolean isFragmentAutoTrackAppViewScreen(Class<?> fragment) {
        Object result = LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack",
                "isFragmentAutoTrackAppViewScreen",fragment);
        return result != null && (Boolean) result;
    }

    @Override
    public void ignoreAutoTrackFragments(List<Class<?>> fragmentsList) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack",
                "ignoreAutoTrackFragments",fragmentsList);
    }

    @Override
    public void ignoreAutoTrackFragment(Class<?> fragment) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack",
                "ignoreAutoTrackFragment",fragment);
    }

    @Override
    public void resumeIgnoredAutoTrackFragments(List<Class<?>> fragmentsList) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack",
                "resumeIgnoredAutoTrackFragments",fragmentsList);
    }

    @Override
    public void resumeIgnoredAutoTrackFragment(Class<?> fragment) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack",
                "resumeIgnoredAutoTrackFragment",fragment);
    }

    @Override
    public boolean isActivityAutoTrackAppClickIgnored(Class<?> activity) {
        Object result = LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack",
                "isActivityAutoTrackAppClickIgnored",activity);
        return result != null && (Boolean) result;
    }

    @Override
    public void setViewID(View view, String viewID) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "setViewID",view,viewID);
    }

    @Override
    public void setViewID(Dialog dialog, String viewID) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "setViewID",dialog,viewID);
    }

    /**
     * All three setViewID overloads send the same name with the target as the first argument; only
     * its runtime type differs.
     */
    @Override
    public void setViewID(Object view, String viewID) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "setViewID",view,viewID);
    }

    @Override
    public void setViewActivity(View view, Activity activity) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "setViewActivity",view,activity);
    }

    @Override
    public void setViewFragmentName(View view, String fragmentName) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "setViewFragmentName",view,fragmentName);
    }

    @Override
    public void ignoreView(View view) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "ignoreView",view);
    }

    @Override
    public void ignoreView(View view, boolean ignore) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "ignoreView",view,ignore);
    }

    @Override
    public void setViewProperties(View view, JSONObject properties) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "setViewProperties",view,properties);

    }

    @Override
    public List<Class<?>> getIgnoredViewTypeList() {
        try {
            Object result = LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack",
                    "getIgnoredViewTypeList");
            // Unchecked cast: the element types of the list are not checked here. Any exception,
            // including a non-List reply, is logged and yields null.
            return (List<Class<?>>) result;
        } catch (Exception e) {
            LDLog.e(e);
            return null;
        }
    }

    @Override
    public void ignoreViewType(Class<?> viewType) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "ignoreViewType",viewType);
    }

    @Override
    public String getLastScreenName() {
        Object result = LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "getLastScreenName");
        // A null reply passes through the cast as null; a non-String reply throws
        // ClassCastException to the caller.
        return (String) result;
    }

    @Override
    public void clearReferrerWhenAppEnd() {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "clearReferrerWhenAppEnd");
    }

    @Override
    public void clearLastScreenName() {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "clearLastScreenName");
    }

    @Override
    public JSONObject getLastScreenTrackProperties() {
        Object result = LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "getLastScreenTrackProperties");
        return (JSONObject) result;
    }

    /**
     * The three trackViewScreen overloads share one name and differ in argument count and type;
     * trackViewAppClick follows the same pattern.
     */
    @Override
    public void trackViewScreen(String page, JSONObject properties) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "trackViewScreen",page,properties);
    }

    @Override
    public void trackViewScreen(Activity activity) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "trackViewScreen",activity);
    }

    @Override
    public void trackViewScreen(Object fragment) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "trackViewScreen",fragment);
    }

    @Override
    public void trackViewAppClick(View view) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "trackViewAppClick",view);
    }

    @Override
    public void trackViewAppClick(View view, JSONObject properties) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "trackViewAppClick",view,properties);
    }
}
