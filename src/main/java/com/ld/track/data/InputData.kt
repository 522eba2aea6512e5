package com.ld.track.data

import com.ld.track.event.EventData

/**
 * An event as the LDTrack entry points take it in.
 */
class InputData : EventData()
