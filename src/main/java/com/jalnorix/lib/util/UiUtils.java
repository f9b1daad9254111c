/*
 * Static helpers for the forum screens: logging to Logcat and to a file on external storage,
 * toasts, broadcasts, a registry of simple receivers, soft-keyboard control, a menu dialog and a
 * background photo pipeline. disposePhoto decodes each chosen image at reduced size, stores it
 * through saveBitmap2file under the photo directory and reports the saved paths, and
 * deleteSavePhotoFile clears that directory. The receiver registry is a synchronized static list,
 * so registerSimpleReceiver and destroySimpleReceiver must be called in pairs with the same
 * Context object.
 */
package com.jalnorix.lib.util;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.jalnorix.bbs.http.callback.BroadcastReceiverCallback;
import com.jalnorix.bbs.http.callback.DisposePhotoCallBack;
import com.jalnorix.bbs.http.callback.MenuCheckListener;
import com.jalnorix.bbs.util.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 通用界面工具：日志、提示、广播、软键盘、图片处理
 */
public class UiUtils {

    private static final String TAG = "jalnorix";

    /**
     * 处理后的图片（压缩、头像）保存目录
     */
    private static final String PHOTO_DIR = "18touch_helpers/photo";

    private static final String LOG_DIR = "18touch_helpers/log";

    /**
     * 发帖/回帖图片压缩后的最大边长
     */
    private static final int PHOTO_MAX_SIZE = 800;

    /**
     * 用 registerSimpleReceiver 注册的广播，按 action 与注册时的 context 注销
     */
    private static final List<SimpleReceiver> simpleReceivers = new ArrayList<SimpleReceiver>();

    /**
     * One registry entry; the Context is kept so that unregistering uses the same object and can
     * match it by identity.
     */
    private static class SimpleReceiver {
        Context context;
        String action;
        BroadcastReceiver receiver;
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (AppConstants.isLog) {
            // Log.i rejects a null message, so null is printed as the text "null".
            Log.i(tag, msg == null ? "null" : msg);
        }
    }

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toastConnectionErrorMsg(Context context) {
        toast(context, "网络连接失败，请检查网络");
    }

    public static int Dp2Px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // which becomes 5.
        return (int) (dp * scale + 0.5f);
    }

    public static void sendReceiver(Context context, String action) {
        sendReceiver(context, action, null);
    }

    /**
     * 每个附加值都以字符串放入 Intent，接收方用 getStringExtra 读取
     */
    public static void sendReceiver(Context context, String action, Map<String, Object> data) {
        Intent intent = new Intent(action);
        if (data != null) {
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                // Values go through toString, so Integer 5 arrives as "5" and the receiver must
                // parse it back; a null value is stored as a null String extra.
                intent.putExtra(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
            }
        }
        context.sendBroadcast(intent);
    }

    /**
     * 同一 action 可注册多个接收者
     */
    public static void registerSimpleReceiver(Context context, String action, BroadcastReceiverCallback callback) {
        SimpleReceiver simple = new SimpleReceiver();
        simple.context = context;
        simple.action = action;
        simple.receiver = new MyBroadcastReceiver(callback);
        // Registration happens before the entry is recorded, and the list keeps the Context
        // reachable until destroySimpleReceiver removes it.
        context.registerReceiver(simple.receiver, new IntentFilter(action));
        synchronized (simpleReceivers) {
            simpleReceivers.add(simple);
        }
    }

    /**
     * 注销这个 context 为该 action 注册的所有接收者
     */
    public static void destroySimpleReceiver(Context context, String action) {
        synchronized (simpleReceivers) {
            Iterator<SimpleReceiver> it = simpleReceivers.iterator();
            while (it.hasNext()) {
                SimpleReceiver simple = it.next();
                // Context is compared by identity, so the object used to register must be passed;
                // every entry for that action on it is removed, duplicates included.
                if (simple.context == context && simple.action.equals(action)) {
                    try {
                        context.unregisterReceiver(simple.receiver);
                    } catch (IllegalArgumentException e) {
                        // A receiver that is already unregistered throws IllegalArgumentException;
                        // it is printed and the entry still leaves the list.
                        e.printStackTrace();
                    }
                    it.remove();
                }
            }
        }
    }

    /**
     * 对象以 json 写入 log.txt
     */
    public static void logToSdCard(Object obj) {
        // Strings are written unchanged; any other object is first serialized to JSON with the
        // shared Gson instance.
        logToSdCard("log.txt", obj instanceof String ? (String) obj : GsonUtil.getGsonInstance().toJson(obj));
    }

    /**
     * 仅在日志开关打开时追加写入 SD 卡日志目录下的文件
     */
    public static void logToSdCard(String fileName, String content) {
        if (!AppConstants.isLog) {
            return;
        }
        File dir = new File(FileUtils.getSDPath(), LOG_DIR);
        dir.mkdirs();
        FileWriter writer = null;
        try {
            // Append mode keeps earlier entries; each entry is a yyyy-MM-dd HH:mm:ss timestamp
            // line followed by the content.
            writer = new FileWriter(new File(dir, fileName), true);
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\n" + content + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void opentSoftInput(Context context, View view) {
        // showSoftInput acts only on a focused view, so focus is requested first; SHOW_IMPLICIT
        // marks the request as not made explicitly by the user.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showMenuDialog(Context context, String title, String[] items, final MenuCheckListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index of the tapped entry in items.
                listener.check(dialog, which);
            }
        }).show();
    }

    /**
     * 在后台把图片缩小压缩后存入图片目录，完成后在主线程回调处理后的路径（失败的图片被略过）
     */
    public static void disposePhoto(Context context, final String[] paths, final DisposePhotoCallBack callBack) {
        new AsyncTask<Void, Void, String[]>() {
            @Override
            protected String[] doInBackground(Void... params) {
                List<String> result = new ArrayList<String>();
                // A null paths array yields an empty result; the output keeps input order but
                // leaves out images that fail to decode or save, so it can be shorter than paths.
                for (int i = 0; paths != null && i < paths.length; i++) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(paths[i], options);
                    int sample = 1;
                    // Doubling stops once halving again would bring both sides below 800, so
                    // decoded sides stay under 1600: a 3000×2000 photo gets sample 2 and decodes
                    // to 1500×1000. Bounds that cannot be read end the loop at 1, and the null
                    // check below skips that file.
                    while (options.outWidth / (sample * 2) >= PHOTO_MAX_SIZE
                            || options.outHeight / (sample * 2) >= PHOTO_MAX_SIZE) {
                        sample *= 2;
                    }
                    options = new BitmapFactory.Options();
                    options.inSampleSize = sample;
                    Bitmap bitmap = BitmapFactory.decodeFile(paths[i], options);
                    if (bitmap == null) {
                        continue;
                    }
                    // Timestamp plus index keeps names unique within one call, where several files
                    // may share the same millisecond.
                    String name = System.currentTimeMillis() + "_" + i + ".jpg";
                    if (saveBitmap2file(bitmap, name)) {
                        result.add(getSavePhotoPath(name));
                    }
                    // Recycling after each save keeps only one decoded photo in memory at a time.
                    bitmap.recycle();
                }
                return result.toArray(new String[result.size()]);
            }

            @Override
            protected void onPostExecute(String[] result) {
                // onPostExecute runs on the main thread, so the callback may update views
                // directly.
                callBack.disposeFinish(result);
            }
        }.execute();
    }

    public static String getSavePhotoPath(String name) {
        // Saving and the paths handed back both use this string, so they always name the same
        // file.
        return FileUtils.getSDPath() + "/" + PHOTO_DIR + "/" + name;
    }

    /**
     * 以 JPEG 存入图片目录
     */
    public static boolean saveBitmap2file(Bitmap bitmap, String name) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(getSavePhotoPath(name));
        // The name carries no directories, so the parent is always the photo directory; mkdirs
        // creates it on first use.
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality is fixed at 80; a failed compress returns false, and a file that cannot be
            // opened is caught below and also gives false.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除图片目录中的所有文件
     */
    public static void deleteSavePhotoFile() {
        File[] files = new File(FileUtils.getSDPath(), PHOTO_DIR).listFiles();
        // listFiles returns null when the directory does not exist yet, which means there is
        // nothing to delete.
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }
}
