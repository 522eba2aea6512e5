/*
 * Puts a patch DexClassLoader's dex files ahead of the app's own by reflection. It reads pathList
 * from each BaseDexClassLoader, joins their dexElements arrays with the patch's elements first,
 * and writes the result back into the app loader's pathList. Class lookups walk dexElements in
 * order, so patch classes win over app classes of the same name.
 */
package com.ld.sdk.patch

import android.content.Context
import dalvik.system.DexClassLoader
import java.lang.reflect.Array
import java.lang.reflect.Field

object DexInjector {

    fun inject(context: Context, dexClassLoader: DexClassLoader?): Boolean {
        val appLoader = context.classLoader
        // Returns false if either loader or either array is missing. Reflection errors, such as a
        // missing field, are thrown rather than caught.
        val mergedElements = concatArrays(
            getDexElements(getPathList(dexClassLoader)),
            getDexElements(getPathList(appLoader))
        ) ?: return false
        val appPathList = getPathList(appLoader) ?: return false
        setDexElements(appPathList, appPathList.javaClass, mergedElements)
        return true
    }

    private fun getPathList(classLoader: Any?): Any? {
        // pathList is declared on BaseDexClassLoader, not on the concrete loader class, so the
        // field is looked up on that class.
        val baseDexClassLoader = Class.forName("dalvik.system.BaseDexClassLoader")
        return getField(classLoader, baseDexClassLoader, "pathList")
    }

    private fun getField(obj: Any?, clazz: Class<*>, fieldName: String): Any? =
        if (obj == null) {
            null
        } else {
            val field: Field = clazz.getDeclaredField(fieldName)
            field.isAccessible = true
            field.get(obj)
        }

    private fun getDexElements(pathList: Any?): Any? =
        if (pathList == null) null else getField(pathList, pathList.javaClass, "dexElements")

    private fun setDexElements(target: Any, clazz: Class<*>, value: Any?) {
        val field: Field = clazz.getDeclaredField("dexElements")
        field.isAccessible = true
        field.set(target, value)
    }

    private fun concatArrays(first: Any?, second: Any?): Any? {
        if (first == null || second == null) return null
        val elementType = first.javaClass.componentType ?: return null
        val firstLength = Array.getLength(first)
        val secondLength = Array.getLength(second)
        val result = Array.newInstance(elementType, firstLength + secondLength)
        // The result takes its element type from the first array. For example, lengths 2 and 3
        // give a 5-slot result, and index 3 copies second[1].
        for (index in 0 until firstLength + secondLength) {
            if (index < firstLength) {
                Array.set(result, index, Array.get(first, index))
            } else {
                Array.set(result, index, Array.get(second, index - firstLength))
            }
        }
        return result
    }
}
