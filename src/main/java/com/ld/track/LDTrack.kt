package com.ld.track

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.ld.sdk.LDSdk
import com.ld.sdk.util.LDLog
import com.ld.track.task.CoreHelper
import com.ld.track.task.ITrackData
import com.ld.track.task.LDTrackData
import com.ld.track.utils.JSONUtils
import com.ld.track.data.InputData
import org.json.JSONObject

/**
 * 采集数据入口
 */
object LDTrack {

    /**
     * 初始化
     * @param context Context 上下文
     * @param config LDTrackConfig 配置
     */
    @JvmStatic
    fun init(context: Context, config: LDTrackConfig) {
        // The config cache, the server's address and the upload signature read the LD SDK's application.
        LDSdk.init(context.applicationContext as Application)
        // Must run before getTrackInstance, which returns LDTrackData's shared instance.
        LDTrackData.init(context, config)
    }

    /**
     * 获取 SDK 的单例，注意：请确保已经调用过 init 初始化函数
     * @return ITrackData SDK 接口类
     */
    @JvmStatic
    fun getTrackInstance(): ITrackData {
        return LDTrackData.getExistingInstance()
    }

    /**
     * 调用track接口,追踪一个带有属性的事件
     * @param eventName String
     * @param bundle Bundle?
     */
    @JvmStatic
    fun trackBundle(eventName: String, bundle: Bundle?) {
        // Failures in bundle conversion or tracking are logged and swallowed here, so a bad bundle
        // never throws to the caller.
        try {
            val properties: JSONObject = JSONUtils.convert2JSON(bundle)
            CoreHelper.getInstance()
                .trackEvent(
                    InputData()
                        .setEventName(eventName)
                        .setProperties(properties)
                )
        } catch (e: Exception) {
            e.printStackTrace()
            LDLog.e(e)
        }
    }

    /**
     * 调用track接口,追踪一个带有属性的事件
     * @param eventName String
     * @param properties JSONObject?
     */
    @JvmStatic
    fun track(eventName: String, properties: JSONObject?) {
        // Unlike trackBundle, nothing is caught here, so any exception from CoreHelper reaches the
        // caller. A null properties object is passed on unchanged.
        CoreHelper.getInstance()
            .trackEvent(
                InputData()
                    .setEventName(eventName)
                    .setProperties(properties)
            )
    }

    /**
     * 应用登入
     * @param appUid String 用户appUid
     * @param channel String?
     */
    @JvmStatic
    fun login(appUid: String, channel: String?) {
        CoreHelper.getInstance().login(appUid, channel)
    }

    /**
     * 应用登出
     */
    @JvmStatic
    fun logout() {
        CoreHelper.getInstance().logout()
    }

    /**
     * 删除所有数据
     */
    @JvmStatic
    fun deleteAll() {
        CoreHelper.getInstance().deleteAll()
    }

}
