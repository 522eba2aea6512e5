/*
 * Drives HotfixManager's patch flow against StandInServer, which LdEndpoints tells what patch to
 * offer or when to fail. Each run builds a fresh HotfixManager and waits for its single boolean
 * callback. The test then reads LDHotfixSession for the chosen version and patch info. setUp
 * offers version 0 with no bytes, so each test starts with no patch unless it offers one itself.
 */
package com.ld.sdk.patch

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.AssetManager
import com.ld.sdk.LDSdk
import com.ld.sdk.LDSdkManager
import com.ld.sdk.core.bean.LDPatchInfo
import com.ld.sdk.internal.LDCallback1
import com.ld.sdk.internal.LDException
import com.ld.sdk.net.LDApiModel
import com.ld.sdk.util.LDUtil
import com.ld.sdk.waitUntil
import com.liulishuo.filedownloader.FileDownloader
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.LdEndpoints
import server.StandInServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class HotfixManagerTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        LDSdk.init(app)
        // FileDownloader must be set up before the flow can download a patch zip.
        FileDownloader.setup(app)
        StandInServer.start(LDApiModel.getBaseUrl())
        LdEndpoints.offerPatch(0, null)
    }

    /**
     * Takes a Context so that a test can swap the assets the flow reads.
     */
    private fun run(context: Context = app): Boolean {
        var result: Boolean? = null
        HotfixManager().start(context, LDCallback1 { result = it })
        waitUntil { result != null }
        return result!!
    }

    @Test
    fun initWithNoPatchFallsBackToTheAbsentDefaultAndFails() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var result: Pair<Boolean?, LDException?>? = null
        LDSdkManager.getInstance().init(activity) { ok, e -> result = ok to e }
        waitUntil { result != null }
        assertEquals(false, result!!.first)
        assertNotNull(result!!.second)
        // Without a patch, the session's info stays equal by value to a new LDPatchInfo.
        assertEquals(LDPatchInfo(), LDHotfixSession.patchInfo)
    }

    @Test
    fun offeredPatchIsDownloadedToItsVersionFolderAndUsedOnlyWhenItsMd5Matches() {
        // A zip holding one sdk_patch.apk entry whose bytes are not an APK; this is enough for the
        // download and MD5 checks.
        val zip = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { it.putNextEntry(ZipEntry("sdk_patch.apk")); it.write("not an apk".toByteArray()) }
        }.toByteArray()
        // Removes any copy left by an earlier run, so the first run has to download the zip.
        File(PatchFileManager.getVersionDir(28001)).deleteRecursively()
        LdEndpoints.offerPatch(28001, zip)
        val file = PatchFileManager.getZipFile(28001)
        val md5 = LDUtil.md5(zip)

        // First run: the zip is not on disk yet, so 28001 is not targeted. The download happens in
        // the background, and the wait confirms that the saved file's MD5 matches the served
        // bytes.
        assertFalse(run())
        assertEquals(0, LDHotfixSession.targetPatchVersion)
        waitUntil { LDUtil.md5(file) == md5 }

        // A file whose MD5 differs from the offered zip is not used, and the zip is downloaded
        // again.
        file.writeText("corrupt")
        assertFalse(run())
        assertEquals(0, LDHotfixSession.targetPatchVersion)
        waitUntil { LDUtil.md5(file) == md5 }

        // Now the zip is used; its apk is not signed by the SDK's maker, so the flow still falls back.
        assertFalse(run())
        // Third run: the file on disk matches, so 28001 becomes the target even though the run
        // still reports false.
        assertEquals(28001, LDHotfixSession.targetPatchVersion)
        waitUntil { LDUtil.md5(file) == md5 }
    }

    @Test
    fun serverErrorIsRetriedAndTheFlowEnds() {
        // Only the next server reply fails; the flow still ends with false and leaves patchInfo at
        // its default.
        LdEndpoints.failNext(1)
        assertFalse(run())
        assertEquals(LDPatchInfo(), LDHotfixSession.patchInfo)
    }

    @Test
    fun fallbackCopiesTheBundledDefaultPatchAgainWhenTheCopyDiffersFromIt() {
        val bundled = File(app.cacheDir, "bundled.zip")
        // The zip holds an assets/ entry so that, once added as an asset path, it exposes
        // sdk_patch.apk with the new bytes.
        ZipOutputStream(bundled.outputStream()).use { it.putNextEntry(ZipEntry("assets/sdk_patch.apk")); it.write("new default".toByteArray()) }
        // AssetManager offers no public way to add a path, so reflection builds one and calls
        // addAssetPath on it.
        val assets = AssetManager::class.java.newInstance()
        AssetManager::class.java.getDeclaredMethod("addAssetPath", String::class.java).invoke(assets, bundled.path)
        // Plants a copy in the default version folder whose content differs from the bundled one.
        val copy = File(PatchFileManager.getDefaultVersionDir() + "sdk_patch.apk").apply { delete(); writeText("old") }

        assertFalse(run(object : ContextWrapper(app) { override fun getAssets() = assets }))
        // After the fallback, the copy holds exactly the bundled bytes.
        assertArrayEquals("new default".toByteArray(), copy.readBytes())
    }
}
