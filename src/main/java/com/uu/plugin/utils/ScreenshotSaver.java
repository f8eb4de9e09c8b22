/*
 * Captures a View into a bitmap and saves bitmaps to the system photo album. The class is a
 * singleton created lazily through a holder class. saveBitmapToAlbum saves a JPEG on ThreadUtils'
 * single-thread executor and logs the outcome in onSuccess. A separate handler takes an image file
 * path from a message, inserts it into MediaStore, and broadcasts a media-scan intent for it.
 */
package com.uu.plugin.utils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ThreadUtils;

import java.io.File;
import java.io.FileNotFoundException;

public class ScreenshotSaver {

    private ScreenshotSaver() {
    }

    private static class SingletonHolder {
        /**
         * The holder class, and so the instance, is initialized once, on the first getInstance
         * call.
         */
        private static final ScreenshotSaver INSTANCE = new ScreenshotSaver();
    }

    public static ScreenshotSaver getInstance() {
        return ScreenshotSaver.SingletonHolder.INSTANCE;
    }

    // 根据 View 捕获截图
    public Bitmap captureView(View view) {
        // 创建一个 Bitmap 用来保存截图
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // createBitmap above throws IllegalArgumentException when width or height is 0, so the
        // view must already be laid out.
        Canvas canvas = new Canvas(bitmap);
        // 将 View 绘制到 canvas 上
        view.draw(canvas);
        return bitmap;
    }

    // 将图片插入系统相册并刷新相册
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj must be a file path String. Its last "/" segment becomes the title, e.g.
            // "/sdcard/a/b.jpg" gives "b.jpg".
            String img = (String) msg.obj;
            String[] split = img.split("/");
            String name = split[split.length - 1];
            try {
                MediaStore.Images.Media.insertImage(ContextProvider
                                .getContext().getApplicationContext().getContentResolver(),
                        img, name, null);
            } catch (FileNotFoundException e) {
                Log.e("UUSDK","图片保存刷新失败，Error："+e.getMessage());
                e.printStackTrace();
            }
            // 最后通知图库更新
            ContextProvider.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" +img)));
            Log.e("UUSDK","图片保存成功");
        }
    };
    public void saveBitmapToAlbum(String fileName, Bitmap bitmap){
        ThreadUtils.executeBySingle(new ThreadUtils.SimpleTask<File>() {
            @Override
            public File doInBackground() throws Throwable {
                return saveToAlbum();
            }

            @Override
            public void onSuccess(File file) {
                onSaved(file);
            }

            private File saveToAlbum() {
                // The bitmap is saved as JPEG, and a null File from save2Album is logged as a
                // failure in onSaved.
                return ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.JPEG);
            }

            private void onSaved(File file) {
                Log.e("UUSDK",file != null ? "图片保存成功" : "图片保存失败");
            }
        });
    }
}
