/*
 * Fallback loading of the patch APK bundled in assets, run on the step's executor. It makes sure a
 * copy of the APK exists in the default version directory, then builds a separate AssetManager,
 * Resources and Theme from that copy. Next it creates a DexClassLoader over the copy and hands it
 * to DexInjector. The results stay in instance fields and are copied into the session only after
 * injection succeeds. Every path ends by calling the callback, with true only when injection
 * succeeded.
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
import java.io.File
import java.io.FileOutputStream

/**
 * 兜底加载 assets 内的 apk 加载 dex 和资源文件
 *
 * 缺省路径：从 APK assets 中复制补丁文件到本地，然后加载 dex 和资源。
 */
@Suppress("DiscouragedPrivateApi")
internal class LoadDefaultStep(
    private val hotfixManager: HotfixManager,
    private val callback: (Boolean) -> Unit,
) : BaseStep(hotfixManager) {
    /**
     * These fields hold the loaded objects until injection succeeds and are then copied into the
     * session. They stay set on this instance even when a later stage fails.
     */
    private var assetManager: AssetManager? = null
    private var dexClassLoader: DexClassLoader? = null
    private var resources: Resources? = null
    private var resourcesTheme: Resources.Theme? = null

    override fun start() {
        LDLog.e("LDHotfixManager -> step loadDefault enter")
        executor.execute { loadDefault(this) }
    }

    /**
     * 通过反射创建 AssetManager 并添加补丁 APK 路径，初始化资源
     */
    private fun loadResources(context: Context, path: String) {
        // The AssetManager is built by reflection. addAssetPath is not public, so it is made
        // accessible before it is invoked with the APK path.
        assetManager = AssetManager::class.java.newInstance()
        val addAssetPath =
            assetManager!!.javaClass.getDeclaredMethod("addAssetPath", String::class.java)
        addAssetPath.isAccessible = true
        // A cookie of 0 means the path was not added. In that case the resources field stays null,
        // and loadDefault treats that as failure.
        val cookie = addAssetPath.invoke(assetManager, path) as Int
        if (cookie != 0) {
            LDLog.e("LDHotfixManager -> step loadDefault loadResources success")
            val metrics = context.resources.displayMetrics
            val config = context.resources.configuration
            // The host context's display metrics and configuration are used, so the patch
            // resources resolve for the same screen and configuration as the app.
            resources = Resources(assetManager, metrics, config)
            resourcesTheme = resources!!.newTheme()
        } else {
            LDLog.e("LDHotfixManager -> step loadDefault loadResources fail")
        }
    }

    /**
     * 获取 APK 文件，如果不存在或与 assets 内的大小不同则从 assets 复制
     */
    private fun getApkFile(context: Context): File? {
        try {
            val apkFile = File(PatchFileManager.getDefaultVersionDir() + "sdk_patch.apk")
            // An existing copy is reused only while it has the bundled asset's size, so a copy cut
            // short or left by an older bundle is copied again. The old copy (read-only once loaded)
            // and the other default patch files are deleted just before that copy.
            val assetSize = context.assets.open("sdk_patch.apk").use { it.available().toLong() }
            if (!apkFile.exists() || apkFile.length() != assetSize) {
                LDLog.e("LDHotfixManager -> step loadDefault copy asset to file")
                val path = PatchFileManager.getDefaultVersionDir()
                apkFile.delete()
                PatchFileManager.deleteDefaultPatches()
                // Returns the freshly copied File, or null when copying fails, which loadDefault
                // reports as false.
                return copyAssetToFile(context, path)
            }
            return apkFile
        } catch (e: Exception) {
            e.printStackTrace()
            LDLog.e("LDHotfixManager -> step loadDefault copy file error: ${e.message}")
        }
        // This is reached only after an exception, for example when the asset cannot be opened.
        return null
    }

    /**
     * 从 APK assets 中复制补丁文件到文件系统
     */
    private fun copyAssetToFile(context: Context, outPath: String): File? {
        val assetManager = context.assets
        val outFile = File(outPath, "sdk_patch.apk")
        try {
            // Copies through a 1 KB buffer. The use blocks close both streams even when a read or
            // write throws.
            assetManager.open("sdk_patch.apk").use { inputStream ->
                FileOutputStream(outFile).use { outputStream ->
                    val buffer = ByteArray(1024)
                    var bytesRead: Int
                    // read returns -1 at the end of the stream, which ends the loop.
                    while (inputStream.read(buffer).also { bytesRead = it } > 0) {
                        outputStream.write(buffer, 0, bytesRead)
                    }
                    outputStream.flush()
                }
            }
            return outFile
        } catch (e: Exception) {
            e.printStackTrace()
            LDLog.e("LDHotfixManager -> step loadDefault copy file error: ${e.message}")
        }
        return null
    }

    companion object {
        /**
         * 执行兜底加载逻辑
         *
         * 步骤：获取 APK 文件 → 初始化资源 → 创建 DexClassLoader → 注入 dex。
         */
        private fun loadDefault(step: LoadDefaultStep) {
            try {
                val context = step.hotfixManager.context
                // Without a context nothing can be copied or loaded, so the fallback reports
                // failure at once.
                if (context == null) {
                    step.callback.invoke(false)
                    return
                }
                val apkFile = step.getApkFile(context)
                // A null result means getApkFile already logged a copy error. The exists check
                // also covers a path that was returned but is absent on disk.
                if (apkFile == null || !apkFile.exists()) {
                    LDLog.e("LDHotfixManager -> step loadDefault return without apkFile")
                    step.callback.invoke(false)
                    return
                }
                // Resources are built before the class loader, so a resource failure returns
                // before any dex is opened or injected.
                step.loadResources(context, apkFile.absolutePath)
                if (step.resources == null) {
                    step.callback.invoke(false)
                    return
                }
                // This private app directory holds the optimized dex output. LoadDexStep uses the
                // same directory.
                val optimizedDirectory = context.getDir("dex", Context.MODE_PRIVATE)
                // Android 14+ (API 34+) 要求动态加载的 DEX 文件为只读
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    // If the file were left writable, creating the loader would throw on these
                    // versions, and the catch below would report false.
                    apkFile.setReadOnly()
                }
                // The app's class loader is the parent, and no native library path is given for
                // the patch.
                step.dexClassLoader = DexClassLoader(
                    apkFile.absolutePath,
                    optimizedDirectory.absolutePath,
                    null,
                    context.classLoader,
                )
                // Success is decided by injection, not by resources alone. A false result leads to
                // a session reset and a false callback.
                val ok = DexInjector.inject(context, step.dexClassLoader!!)
                if (ok) {
                    // The session is filled only here, so other steps see all four values from
                    // this load or none of them.
                    step.session.resources = step.resources
                    step.session.assetManager = step.assetManager
                    step.session.dexClassLoader = step.dexClassLoader
                    step.session.resourcesTheme = step.resourcesTheme
                    LDLog.e("LDHotfixManager -> step loadDefault injectDex success!")
                    step.callback.invoke(true)
                } else {
                    // 状态一致性：失败时清理 session
                    step.session.reset()
                    LDLog.e("LDHotfixManager -> step loadDefault fail!")
                    step.callback.invoke(false)
                }
            } catch (e: Exception) {
                LDLog.e("LDHotfixManager -> step loadDefault exception ${e.message}")
                // 状态一致性：失败时清理 session
                step.session.reset()
                step.callback.invoke(false)
            }
        }
    }
}
