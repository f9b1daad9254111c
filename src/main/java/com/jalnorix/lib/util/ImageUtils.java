/*
 * Writes a Bitmap to a file path, creating missing parent directories and choosing the compression
 * format from the file extension.
 */
package com.jalnorix.lib.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class ImageUtils {

    /**
     * 存为 path；以 .png 结尾存 PNG，否则存 JPEG
     */
    public static void saveImageToSD(String path, Bitmap bitmap, int quality) throws IOException {
        if (bitmap == null) {
            throw new IOException("没有图片");
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            // The check ignores case, so "A.PNG" also saves as PNG; PNG is lossless and ignores
            // quality, which only affects JPEG.
            Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("保存失败");
            }
        } finally {
            // Closing in finally frees the file even when compress fails or throws; a file that
            // cannot be opened raises FileNotFoundException before this block.
            out.close();
        }
    }
}
