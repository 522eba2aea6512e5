/*
 * Loads the downloaded patch for the session's targetPatchVersion on the step's executor. It
 * checks that the patch APK exists, builds Resources from it, creates a DexClassLoader and injects
 * it through DexInjector. On success it copies the loader and resources into the session and moves
 * to the next step. A missing context, missing file or failed resource load aborts the flow, and a
 * failed injection or an exception resets the session and then aborts. It follows the same
 * sequence as LoadDefaultStep, but reads a versioned directory and drives the flow with proceed
 * and abort instead of a callback.
 */
package com.ld.sdk.patch.step

import android.content.Context
import android.content.res.AssetManager
import android.content.res.Resources
import android.os.Build
import com.ld.sdk.patch.DexInjector
import com.ld.sdk.patch.HotfixManager
import com.ld.sdk.patch.PatchFileManager
import com.ld.sdk.util.LDLog
import dalvik.system.DexClassLoader

/**
 * 加载补丁 dex 和资源
 *
 * 从补丁 APK 文件加载 ClassLoader 和资源，注入成功后保存到 session。
 */
@Suppress("DiscouragedPrivateApi")
internal class LoadDexStep(
    private val hotfixManager: HotfixManager,
) : BaseStep(hotfixManager) {
    /**
     * These fields hold the loaded objects until injection succeeds. They are kept on the instance
     * even when a later stage fails.
     */
    private var assetManager: AssetManager? = null
    private var dexClassLoader: DexClassLoader? = null
    private var resources: Resources? = null
    private var resourcesTheme: Resources.Theme? = null

    override fun start() {
        LDLog.e("LDHotfixManager -> step loadDex enter")
        executor.execute { loadDex(this) }
    }

    /**
     * 通过反射创建 AssetManager 并添加补丁 APK 路径，初始化资源
     */
    private fun loadResources(context: Context) {
        // The path is rebuilt from targetPatchVersion, so it points at the versioned patch APK
        // whose existence loadDex has just checked.
        val path = PatchFileManager.getVersionDir(session.targetPatchVersion) + "sdk_patch.apk"
        assetManager = AssetManager::class.java.newInstance()
        val addAssetPath =
            assetManager!!.javaClass.getDeclaredMethod("addAssetPath", String::class.java)
        addAssetPath.isAccessible = true
        // A cookie of 0 means the path was not added. resources then stays null, and loadDex
        // aborts.
        val cookie = addAssetPath.invoke(assetManager, path) as Int
        if (cookie != 0) {
            LDLog.e("LDHotfixManager -> step loadDex loadResources success")
            val metrics = context.resources.displayMetrics
            val config = context.resources.configuration
            resources = Resources(assetManager, metrics, config)
            resourcesTheme = resources!!.newTheme()
        } else {
            LDLog.e("LDHotfixManager -> step loadDex loadResources fail")
        }
    }

    companion object {
        /**
         * 加载补丁 dex 到内存
         *
         * 从补丁 APK 创建 DexClassLoader 和资源，注入到主应用后保存在 session 中。
         */
        private fun loadDex(step: LoadDexStep) {
            try {
                val context = step.hotfixManager.context
                if (context == null) {
                    // These early aborts leave the session as it was. Only a failed injection or
                    // an exception resets it.
                    step.abortFlow()
                    return
                }
                val apkFile = PatchFileManager.getApkFile(step.session.targetPatchVersion)
                if (!apkFile.exists()) {
                    step.abortFlow()
                    return
                }
                // Resources are loaded before the class loader, so a resource failure aborts
                // before any dex is opened.
                step.loadResources(context)
                if (step.resources == null) {
                    step.abortFlow()
                    return
                }
                val optimizedDirectory = context.getDir("dex", Context.MODE_PRIVATE)
                // Android 14+ (API 34+) 要求动态加载的 DEX 文件为只读
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    apkFile.setReadOnly()
                }
                step.dexClassLoader = DexClassLoader(
                    apkFile.absolutePath,
                    optimizedDirectory.absolutePath,
                    null,
                    context.classLoader,
                )
                // Only a successful injection fills the session and advances the flow. Every other
                // outcome aborts.
                val ok = DexInjector.inject(context, step.dexClassLoader!!)
                if (ok) {
                    step.session.resources = step.resources
                    step.session.assetManager = step.assetManager
                    step.session.dexClassLoader = step.dexClassLoader
                    step.session.resourcesTheme = step.resourcesTheme
                    LDLog.e("LDHotfixManager -> step loadDex success!")
                    step.proceedToNext()

                } else {
                    // Clears anything the session held, so later steps never see a half-loaded
                    // patch.
                    step.session.reset()
                    LDLog.e("LDHotfixManager -> step loadDex fail!")
                    step.abortFlow()
                }
            } catch (e: Exception) {
                LDLog.e("LDHotfixManager -> step loadDex exception ${e.message}")
                // 状态一致性：失败时清理 session
                step.session.reset()
                step.abortFlow()
            }
        }
    }
}
