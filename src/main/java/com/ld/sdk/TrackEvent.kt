package com.ld.sdk

/**
 * An event the host asks the SDK to track, kept in AnalyticsConfig's list.
 */
interface TrackEvent
