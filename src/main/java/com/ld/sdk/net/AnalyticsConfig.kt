/*
 * Bundles optional callbacks for message text, completion and cooling-off data with a list of
 * track events, assembled through a chained builder. Callers set callbacks and add tracks on
 * Builder, then call build, whose constructor reads each getter into a read-only field. The
 * no-argument constructor yields a config with null callbacks and no tracks.
 */
package com.ld.sdk.net

import com.ld.sdk.TrackEvent
import com.ld.sdk.bean.CoolingOffBean

public class AnalyticsConfig {

    val onMessage: ((String) -> Unit)?

    val onComplete: (() -> Unit)?

    val onCoolingOff:((CoolingOffBean) -> Unit)?

    val tracks: List<TrackEvent>

    public constructor() : this(Builder())

    public constructor(builder: Builder) {
        onMessage = builder.getOnMessage()
        onComplete = builder.getOnComplete()
        onCoolingOff = builder.getOnCoolingOff()
        // Tracks are stored as an unmodifiable copy, so code holding a built config cannot
        // add or remove tracks.
        tracks = java.util.Collections.unmodifiableList(ArrayList(builder.getTracks()))
    }

    public class Builder {
        private var onMessage: ((String) -> Unit)? = null
        private var onComplete: (() -> Unit)? = null
        private var onCoolingOff: ((CoolingOffBean) -> Unit)? = null
        private val tracks: MutableList<TrackEvent> = ArrayList()

        fun getOnMessage(): ((String) -> Unit)? {
            return onMessage
        }

        fun getOnComplete(): (() -> Unit)? {
            return onComplete
        }

        fun getOnCoolingOff(): ((CoolingOffBean) -> Unit)? {
            return onCoolingOff
        }

        /**
         * Returns the live mutable list, not a copy, so edits made through it before build are
         * kept.
         */
        fun getTracks(): MutableList<TrackEvent> {
            return tracks
        }

        public fun setOnMessage(onMessage: ((String) -> Unit)?): Builder {
            this.onMessage = onMessage
            return this
        }

        public fun setOnComplete(onComplete: (() -> Unit)?): Builder {
            this.onComplete = onComplete
            return this
        }

        public fun setOnCoolingOff(onCoolingOff: ((CoolingOffBean) -> Unit)?): Builder {
            this.onCoolingOff = onCoolingOff
            return this
        }

        /**
         * Tracks keep call order, and duplicates are not rejected.
         */
        public fun addTrack(track: TrackEvent): Builder {
            tracks.add(track)
            return this
        }

        /**
         * Each call builds from the builder's current state, so tracks added later never reach
         * configs already built.
         */
        public fun build(): AnalyticsConfig {
            return AnalyticsConfig(this)
        }
    }

}
