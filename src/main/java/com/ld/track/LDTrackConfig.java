/*
 * Holds tracking limits in public fields with setters; clone copies them into an independent
 * object, so changes to the copy leave the original as it was.
 */
package com.ld.track;

/**
 * Tracking settings. A value left at 0 gets its default when the SDK starts (3 s flush interval,
 * bulk size 100, 32 MiB cache).
 */
public class LDTrackConfig implements Cloneable {
    /** Milliseconds between an event and the upload of what is pending. */
    public int mFlushInterval;
    /** Pending events that start an upload at once. */
    public int mFlushBulkSize;
    /** Largest size of the pending events' JSON; the oldest go past it. */
    public long mMaxCacheSize;

    public void setFlushInterval(int flushInterval) {
        mFlushInterval = flushInterval;
    }

    public void setFlushBulkSize(int flushBulkSize) {
        mFlushBulkSize = flushBulkSize;
    }

    public void setMaxCacheSize(long maxCacheSize) {
        mMaxCacheSize = maxCacheSize;
    }

    @Override
    public LDTrackConfig clone() {
        try {
            // A shallow field-by-field copy is enough because every field is a primitive.
            return (LDTrackConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot be reached because the class implements Cloneable, so AssertionError marks
            // the case as impossible.
            throw new AssertionError(e);
        }
    }
}
