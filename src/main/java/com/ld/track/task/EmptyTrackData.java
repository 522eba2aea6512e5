/*
 * Implements the tracking API without doing any work and is returned by the LDTrackData lookups
 * when no instance exists for a context. It is built through the no-argument LDTrackData
 * constructor, which skips the parent setup, so trackState, trackCore, scheduler and taskQueue
 * stay null, and its overrides never touch them. Action methods only write an info log, setters do
 * nothing, and getters return fixed values, empty strings, false, an empty list or null. Each
 * failed lookup creates a new object, so two failed lookups return different objects.
 */
package com.ld.track.task;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.ld.sdk.util.LDLog;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 未初始化时使用的空实现，只输出日志
 */
public class EmptyTrackData extends LDTrackData {
    /**
     * Logs only; the interceptor is not stored, so it has no effect on an instance created later.
     */
    @Override
    public void setTrackEventInterceptor(TrackEventInterceptor interceptor) {
        LDLog.i("EmptyTrackData-> setTrackEventInterceptor");
    }

    /**
     * Events are dropped after logging; nothing is queued for a later flush.
     */
    @Override
    public void track(String eventName) {
        LDLog.i("EmptyTrackData-> track: eventName = " + eventName);
    }

    @Override
    public void track(String eventName, JSONObject properties) {
        LDLog.i("EmptyTrackData-> track: eventName = " + eventName + ",properties = " + properties);
    }

    /**
     * Nothing to flush, since no events were kept.
     */
    @Override
    public void flush() {
        LDLog.i("EmptyTrackData-> flush ");
    }

    @Override
    public void flushScheduled() {
        LDLog.i("EmptyTrackData-> flushScheduled");
    }

    @Override
    public void deleteAll() {
        LDLog.i("EmptyTrackData-> deleteAll");
    }

    /**
     * Both ids appear in the info log, but no user state changes, so getAppUserId still returns an
     * empty string.
     */
    @Override
    public void login(String appUserId, String platformUserId) {
        LDLog.i("EmptyTrackData-> login :" + appUserId + " , " + platformUserId);
    }

    @Override
    public void logout() {
        LDLog.i("EmptyTrackData-> logout");
    }

    @Override
    public void trackViewScreen(String page, JSONObject properties) {
        LDLog.i("EmptyTrackData-> trackViewScreen : " + page + " ," + properties);
    }

    @Override
    public void trackViewScreen(Activity activity) {
        LDLog.i("EmptyTrackData-> trackViewScreen : " + activity);
    }

    @Override
    public void trackViewScreen(Object fragment) {
        LDLog.i("EmptyTrackData-> trackViewScreen : " + fragment);
    }

    @Override
    public void trackViewAppClick(View view) {
        LDLog.i("EmptyTrackData-> trackViewAppClick : " + view);
    }

    @Override
    public void trackViewAppClick(View view, JSONObject properties) {
        LDLog.i("EmptyTrackData-> trackViewAppClick : " + view + " ," + properties);
    }

    /**
     * Fixed at 32 * 1024 * 1024 = 33554432 bytes, the same number initConfig applies when the
     * cache size is unset.
     */
    @Override
    public long getMaxCacheSize() {
        return 32 * 1024 * 1024L;
    }

    /**
     * Ignored, so getMaxCacheSize keeps returning the fixed value.
     */
    @Override
    public void setMaxCacheSize(long maxCacheSize) {

    }

    /**
     * Fixed at 15 * 1000 = 15000 ms, independent of any config.
     */
    @Override
    public int getFlushInterval() {
        return 15 * 1000;
    }

    /**
     * Ignored, like the other setters.
     */
    @Override
    public void setFlushInterval(int flushInterval) {

    }

    /**
     * Fixed bulk size of 100, the same number initConfig uses when the config leaves it at zero.
     */
    @Override
    public int getFlushBulkSize() {
        return 100;
    }

    @Override
    public void setFlushBulkSize(int flushBulkSize) {

    }

    @Override
    public void ignoreAutoTrackActivities(List<Class<?>> activities) {
        LDLog.i("EmptyTrackData-> ignoreAutoTrackActivities :"+activities);
    }

    @Override
    public void resumeAutoTrackActivities(List<Class<?>> activities) {
        LDLog.i("EmptyTrackData-> resumeAutoTrackActivities :"+activities);
    }

    @Override
    public void ignoreAutoTrackActivity(Class<?> activity) {
        LDLog.i("EmptyTrackData-> ignoreAutoTrackActivity :"+activity);
    }

    @Override
    public void resumeAutoTrackActivity(Class<?> activity) {
        LDLog.i("EmptyTrackData-> resumeAutoTrackActivity :"+activity);
    }

    /**
     * The three setViewID overloads log only the id, not the target object.
     */
    @Override
    public void setViewID(View view, String viewID) {
        LDLog.i("EmptyTrackData-> setViewID :"+viewID);
    }

    @Override
    public void setViewID(Dialog dialog, String viewID) {
        LDLog.i("EmptyTrackData-> setViewID :"+viewID);
    }

    @Override
    public void setViewID(Object fragment, String viewID) {
        LDLog.i("EmptyTrackData-> setViewID :"+viewID);
    }

    @Override
    public void setViewActivity(View view, Activity activity) {
        LDLog.i("EmptyTrackData-> setViewActivity :"+view);
    }

    @Override
    public void setViewFragmentName(View view, String fragmentName) {
        LDLog.i("EmptyTrackData-> setViewFragmentName :"+view);
    }

    @Override
    public void ignoreView(View view) {
        LDLog.i("EmptyTrackData-> ignoreView :"+view);
    }

    @Override
    public void ignoreView(View view, boolean ignore) {
        LDLog.i("EmptyTrackData-> ignoreView :"+view);
    }

    @Override
    public void setViewProperties(View view, JSONObject properties) {
        LDLog.i("EmptyTrackData-> setViewProperties :"+view +","+properties);
    }

    /**
     * Collections.emptyList is immutable, so a caller that adds to the result gets
     * UnsupportedOperationException.
     */
    @Override
    public List<Class<?>> getIgnoredViewTypeList() {
        return Collections.emptyList();
    }

    @Override
    public void ignoreViewType(Class<?> viewType) {
        LDLog.i("EmptyTrackData-> ignoreViewType : "+viewType);
    }

    /**
     * Reports auto-tracking as off without consulting the autotrack module.
     */
    @Override
    public boolean isAutoTrackEnabled() {
        return false;
    }

    @Override
    public void trackFragmentAppViewScreen() {
        LDLog.i("EmptyTrackData-> trackFragmentAppViewScreen");
    }

    @Override
    public boolean isTrackFragmentAppViewScreenEnabled() {
        return false;
    }

    @Override
    public void enableAutoTrackFragment(Class<?> fragment) {
        LDLog.i("EmptyTrackData-> enableAutoTrackFragment: "+fragment);
    }

    @Override
    public void enableAutoTrackFragments(List<Class<?>> fragmentsList) {
        LDLog.i("EmptyTrackData-> enableAutoTrackFragments: "+fragmentsList);
    }

    /**
     * These queries return false, so no class is treated as ignored or enabled.
     */
    @Override
    public boolean isActivityAutoTrackAppViewScreenIgnored(Class<?> activity) {
        return false;
    }

    @Override
    public boolean isFragmentAutoTrackAppViewScreen(Class<?> fragment) {
        return false;
    }

    @Override
    public boolean isActivityAutoTrackAppClickIgnored(Class<?> activity) {
        return false;
    }

    @Override
    public void ignoreAutoTrackFragments(List<Class<?>> fragmentsList) {
        LDLog.i("EmptyTrackData-> ignoreAutoTrackFragments: "+fragmentsList);
    }

    @Override
    public void ignoreAutoTrackFragment(Class<?> fragment) {
        LDLog.i("EmptyTrackData-> ignoreAutoTrackFragment: "+fragment);
    }

    @Override
    public void resumeIgnoredAutoTrackFragments(List<Class<?>> fragmentsList) {
        LDLog.i("EmptyTrackData-> resumeIgnoredAutoTrackFragments: "+fragmentsList);
    }

    @Override
    public void resumeIgnoredAutoTrackFragment(Class<?> fragment) {
        LDLog.i("EmptyTrackData-> resumeIgnoredAutoTrackFragment: "+fragment);
    }

    /**
     * Empty string rather than null, while getLastScreenTrackProperties below returns null.
     */
    @Override
    public String getLastScreenName() {
        return "";
    }

    @Override
    public JSONObject getLastScreenTrackProperties() {
        return null;
    }

    @Override
    public void clearReferrerWhenAppEnd() {
        LDLog.i("EmptyTrackData-> clearReferrerWhenAppEnd");
    }

    /**
     * Logs under the text clearLastScreenUrl.
     */
    @Override
    public void clearLastScreenName() {
        LDLog.i("EmptyTrackData-> clearLastScreenUrl");
    }

    /**
     * Both user-id getters return an empty string, not null.
     */
    @Override
    public String getAppUserId() {
        return "";
    }

    @Override
    public String getPlatformUserId() {
        return "";
    }
}
