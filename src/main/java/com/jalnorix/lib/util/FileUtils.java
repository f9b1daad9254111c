/*
 * Reads and writes whole files as byte arrays and turns UTF-8 JSON into objects of a given class
 * through GsonUtil. It also keeps string caches in the app's files directory and shrinks images to
 * JPEG streams. Most failures become null results or printed stack traces.
 */
package com.jalnorix.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件、缓存与 json 读写
 */
public class FileUtils {

    /**
     * 把 UTF-8 json 数据解析为 cls，失败返回 null
     */
    public static Object ReadFromJsonData(byte[] data, Class<?> cls) {
        if (data == null) {
            return null;
        }
        try {
            // Any failure, such as malformed JSON or a value that does not fit cls, yields null
            // after the stack trace is printed.
            return GsonUtil.getGsonInstance().fromJson(new String(data, "UTF-8"), cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Object ReadFromJsonFile(String path, Class<?> cls) {
        try {
            // A missing or unreadable file raises an IOException here and also yields null.
            return ReadFromJsonData(readBytes(new File(path)), cls);
        } catch (IOException e) {
            return null;
        }
    }

    public static void SaveJson(byte[] data, String path) {
        try {
            // Overwrites any existing file, creating missing parent folders first; a failure is
            // only printed.
            writeBytes(new File(path), data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取应用 files 目录下名为 name 的缓存，解析为 cls；没有缓存或解析失败返回 null
     */
    public static Object getCacheData(Context context, String name, Class<?> cls) {
        return ReadFromJsonFile(new File(context.getFilesDir(), name).getAbsolutePath(), cls);
    }

    /**
     * 把数据写入应用 files 目录下名为 name 的缓存
     */
    public static void saveDataToFile(Context context, String name, String data) {
        // A null string writes nothing, so any earlier cache file stays as it was.
        if (data == null) {
            return;
        }
        try {
            writeBytes(new File(context.getFilesDir(), name), data.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按不超过 width×height 的比例缩小图片，返回其 JPEG 数据流；读不出图片返回 null
     */
    public static InputStream convertToBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the size is read in this pass; with inJustDecodeBounds set, no bitmap is allocated.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while halving again would still reach the target. For 4000x3000
        // toward 800x600 it goes 1, 2, 4 and stops, since 4000/8 = 500 and 3000/8 = 375 both fall
        // short; the result is about 1000x750.
        while (options.outWidth / (sample * 2) >= width || options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        // Fresh options so the real decode is not another bounds-only pass.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // An unreadable file reaches here with sample 1 and a null bitmap.
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // The JPEG bytes are already in out, so the bitmap's memory is freed before returning.
        bitmap.recycle();
        return new ByteArrayInputStream(out.toByteArray());
    }

    /**
     * SD 卡根目录；没有 SD 卡时为外部存储目录本身
     */
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 地址中最后一个 "/" 之后、"?" 之前的部分
     */
    public static String getFileName(String url) {
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        // "img/pic.jpg?w=1" gives "pic.jpg". A string with no slash is returned whole, since
        // lastIndexOf gives -1.
        return name.substring(name.lastIndexOf('/') + 1);
    }

    private static byte[] readBytes(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void writeBytes(File file, byte[] data) throws IOException {
        if (file.getParentFile() != null) {
            // The result of mkdirs is ignored; a folder that cannot be made shows up as an
            // IOException when the stream opens.
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
