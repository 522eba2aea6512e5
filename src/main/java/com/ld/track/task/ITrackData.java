/*
 * Declares every public tracking operation in one place, so callers can hold either implementation
 * behind the same type. The methods fall into groups: tracking events, controlling uploads,
 * keeping the user's ids, tuning the cache and flush limits, and the auto-track and view-tagging
 * controls for activities, fragments, dialogs and views.
 */
package com.ld.track.task;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.util.List;

import org.json.JSONObject;

/**
 * The tracking API: LDTrackData once the SDK is started, EmptyTrackData before.
 */
public interface ITrackData {
    void track(String eventName);

    void track(String eventName, JSONObject properties);

    /**
     * TrackCore's DataManager has the matching flush, delayed flush and delete operations on the
     * stored events.
     */
    void flush();

    void flushScheduled();

    void deleteAll();

    void login(String appUserId, String platformUserId);

    void logout();

    String getAppUserId();

    String getPlatformUserId();

    /**
     * The interceptor sees each event that passes the event config. It may change the properties
     * or return null to drop the event.
     */
    void setTrackEventInterceptor(TrackEventInterceptor interceptor);

    /**
     * In TrackCore, the max cache size caps the JSON length of the pending events. The flush
     * interval is the delay in milliseconds before a scheduled upload. The bulk size is both the
     * pending count that triggers an immediate upload and the size of each uploaded batch.
     */
    long getMaxCacheSize();

    void setMaxCacheSize(long maxCacheSize);

    int getFlushInterval();

    void setFlushInterval(int flushInterval);

    int getFlushBulkSize();

    void setFlushBulkSize(int flushBulkSize);

    boolean isAutoTrackEnabled();

    void trackFragmentAppViewScreen();

    boolean isTrackFragmentAppViewScreenEnabled();

    void ignoreAutoTrackActivities(List<Class<?>> activitiesList);

    void resumeAutoTrackActivities(List<Class<?>> activitiesList);

    void ignoreAutoTrackActivity(Class<?> activity);

    void resumeAutoTrackActivity(Class<?> activity);

    void enableAutoTrackFragment(Class<?> fragment);

    void enableAutoTrackFragments(List<Class<?>> fragmentsList);

    boolean isActivityAutoTrackAppViewScreenIgnored(Class<?> activity);

    boolean isFragmentAutoTrackAppViewScreen(Class<?> fragment);

    void ignoreAutoTrackFragments(List<Class<?>> fragmentsList);

    void ignoreAutoTrackFragment(Class<?> fragment);

    void resumeIgnoredAutoTrackFragments(List<Class<?>> fragmentsList);

    void resumeIgnoredAutoTrackFragment(Class<?> fragment);

    boolean isActivityAutoTrackAppClickIgnored(Class<?> activity);

    void setViewID(View view, String viewID);

    void setViewID(Dialog dialog, String viewID);

    void setViewID(Object view, String viewID);

    void setViewActivity(View view, Activity activity);

    void setViewFragmentName(View view, String fragmentName);

    void ignoreView(View view);

    void ignoreView(View view, boolean ignore);

    void setViewProperties(View view, JSONObject properties);

    List<Class<?>> getIgnoredViewTypeList();

    void ignoreViewType(Class<?> viewType);

    String getLastScreenName();

    void clearReferrerWhenAppEnd();

    void clearLastScreenName();

    JSONObject getLastScreenTrackProperties();

    void trackViewScreen(String page, JSONObject properties);

    void trackViewScreen(Activity activity);

    void trackViewScreen(Object fragment);

    void trackViewAppClick(View view);

    void trackViewAppClick(View view, JSONObject properties);
}
