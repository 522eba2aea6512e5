package com.ld.track

/**
 * D端App采集数据（与SDK对接）
 */
data class LDTrackRequest(
    val appId: String, //应用编号
    val eventId: String, //事件Id
    val eventKey: String, //事件key
    val properties: HashMap<String, Any>,
    val timestamp: Long //时间戳
)
