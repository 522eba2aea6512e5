package com.ld.track

/**
 * 接口返回数据
 */
data class LDEventConfig(
    val eventKey: String, // 事件名
    val eventAttributes: List<String> // 事件属性
)
