/*
 * Process-wide holder for the current hotfix run's patch info, target version, and loaded patch
 * resources, class loader and theme. reset sets every field back to null or 0, and HotfixManager
 * calls it whenever a flow begins.
 */
package com.ld.sdk.patch

import android.content.res.AssetManager
import android.content.res.Resources
import com.ld.sdk.core.bean.LDPatchInfo
import dalvik.system.DexClassLoader

object LDHotfixSession {
    var patchInfo: LDPatchInfo? = null
    var targetPatchVersion: Int = 0

    var resources: Resources? = null
    var assetManager: AssetManager? = null
    var dexClassLoader: DexClassLoader? = null
    var resourcesTheme: Resources.Theme? = null

    fun reset() {
        patchInfo = null
        targetPatchVersion = 0
        resources = null
        assetManager = null
        dexClassLoader = null
        resourcesTheme = null
    }
}
