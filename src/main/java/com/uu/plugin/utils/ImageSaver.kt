/*
 * Saves bitmaps to the photo album on ThreadUtils' single-thread executor and reports the outcome
 * through SaveCallback. saveImage wraps the bitmap in a SaveTask, and its background result or
 * thrown failure ends in notifyResult. A shared instance is reached through the companion.
 * captureView renders an already laid-out view into a bitmap, and a Handler registers a given file
 * path with the media store and the media scanner.
 */
package com.uu.plugin.utils

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.util.Log
import android.view.View
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ThreadUtils
import java.io.FileNotFoundException

class ImageSaver private constructor() {

    private object SaverHolder {
        val instance = ImageSaver()
    }

    companion object {
        val instance = SaverHolder.instance
    }

    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val path = msg.obj as String
            // The last path segment becomes the title: "/a/b/c.jpg" gives "c.jpg".
            val filename: String = path.split("/".toRegex()).toTypedArray().last()
            try {
                // Only FileNotFoundException is caught here, and the scan broadcast below runs in
                // either case.
                MediaStore.Images.Media.insertImage(
                    AppContextProvider.getContext()!!.applicationContext.contentResolver,
                    path,
                    filename,
                    null
                )
            } catch (ex: FileNotFoundException) {
                Log.e("UUSDK-Replugin", "图片保存刷新失败，Error：${ex.message}")
                ex.printStackTrace()
            }
            AppContextProvider.getContext()?.sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + path)
                )
            )
            Log.e("UUSDK-Replugin", "图片保存成功")
        }
    }


    fun captureView(view: View?): Bitmap {
        // The view must already have non-zero width and height, since createBitmap rejects zero
        // sizes.
        val bitmap = Bitmap.createBitmap(view!!.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    /**
     * save bitmap
     *
     * @param fileName file name which needs to save
     * @param bitmap   bitmap which needs to save
     */
    fun saveImage(
        fileName: String?,
        bitmap: Bitmap?, callback: SaveCallback?) {
        try {
            // This catch sees only failures to submit the task. Errors raised while saving arrive
            // through SaveTask.onFail instead.
            ThreadUtils.executeBySingle(SaveTask(bitmap, fileName, callback))
        } catch (e: Exception) {
            callback?.onFailure()
            Log.e("UUSDK-Replugin", "图片保存失败")
            e.printStackTrace()
        }
    }

    interface SaveCallback {
        fun onSuccess()
        fun onFailure()
    }

    private class SaveTask(
        private val bitmap: Bitmap?,
        private val fileName: String?,
        private val callback: SaveCallback?
    ) : ThreadUtils.SimpleTask<Boolean>() {
        override fun onSuccess(result: Boolean?) {
            notifyResult(result!!)
        }

        override fun onFail(t: Throwable?) {
            // A save that throws (e.g. the gallery refusing the insert) is a failed save too.
            notifyResult(false)
        }

        override fun doInBackground(): Boolean {
            return saveToAlbum()
        }

        fun saveToAlbum(): Boolean {
            // Success means save2Album returned a file; a null result counts as failure.
            return ImageUtils.save2Album(bitmap, fileName, Bitmap.CompressFormat.JPEG) != null
        }

        fun notifyResult(result: Boolean) {
            val msg: String
            if (result) {
                // Each outcome calls exactly one callback method before logging.
                callback?.onSuccess()
                msg = "图片保存成功"
            } else {
                callback?.onFailure()
                msg = "图片保存失败"
            }
            Log.e("UUSDK-Replugin", msg)
        }
    }
}
