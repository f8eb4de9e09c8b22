/*
 * Lets a test run the plugin against its own UUConfig.json. useConfig writes the JSON into a
 * temporary zip under assets/, then loads it into a new AssetManager through addAssetPath, called
 * by reflection. It then builds ConfigHostActivity, gives it those assets and passes it to
 * ContextUtil.setContext.
 */
package com.uu.plugin.manager

import android.content.res.AssetManager
import com.uu.sdk.host.Host
import com.uu.sdk.host.HostActivity
import com.uu.sdk.util.ContextUtil
import org.robolectric.Robolectric
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** A host activity whose assets hold only the UUConfig.json a test gives (the shipped one stays). */
class ConfigHostActivity : HostActivity() {
    /**
     * Set after the activity is built; while it is null, getAssets falls back to the normal
     * assets.
     */
    var configAssets: AssetManager? = null

    override fun getAssets(): AssetManager = configAssets ?: super.getAssets()
}

/** Makes the host's current activity one whose UUConfig.json is [json]. */
fun Host.useConfig(json: String) {
    // The zip only needs an assets/ entry for AssetManager to read it as an asset path;
    // deleteOnExit removes it after the test JVM ends.
    val apk = File.createTempFile("config", ".apk").apply { deleteOnExit() }
    ZipOutputStream(apk.outputStream()).use {
        it.putNextEntry(ZipEntry("assets/UUConfig.json"))
        it.write(json.toByteArray())
    }
    val assets = AssetManager::class.java.getDeclaredConstructor().newInstance()
    AssetManager::class.java.getMethod("addAssetPath", String::class.java).invoke(assets, apk.path)
    val activity = Robolectric.buildActivity(ConfigHostActivity::class.java).setup().get()
    activity.configAssets = assets
    ContextUtil.setContext(activity)
}
