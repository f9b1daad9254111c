/*
 * Checks a remote endpoint for a newer app version on a background thread and, when one is found,
 * shows a dialog that can download the APK and hand it to the package installer. Worker threads
 * never touch views: they set shared fields such as updateInfo and progress, then post a message
 * code to mHandler, which updates the dialog on the thread that owns it. The flow is
 * checkApkVersion, the version-check runnable, NEW_VERSION, showUpdateDialog, the Download click,
 * downloadApk, the download runnable, and then DOWN_UPDATE, DOWN_OVER or ERROR. The context must
 * be an Activity, because showUpdateDialog casts it to one.
 */
package com.talnelin.heartstoneyp.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.api.HSAPI;
import com.talnelin.heartstoneyp.app.HSApplication;
import com.talnelin.heartstoneyp.bean.UpdateInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UpdateManager {
    /* ----------------------------- data values ----------------------------- */
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int ERROR = 3;
    private static final int NEW_VERSION = 0;
    private static final int TOPNEW = 4;
    /**
     * Download directory on external storage, computed once when the class loads; downloadApk
     * empties it before every download.
     */
    private static String mPath = Environment.getExternalStorageDirectory().getPath() + "/hearthstone/apk/";
    /**
     * Set by the Cancel button on the UI thread and polled by the download loop after each chunk,
     * so a download stops only once its current chunk is written.
     */
    private boolean interceptFlag = false;
    private Context mContext;
    private Dialog dialog;
    /**
     * update dialog components
     */
    private ProgressBar mProgress;
    private TextView tvMessage;
    private TextView tvPercentage;
    private Button btnLater;
    private Button btnDownload;
    private Button btnCancel;
    private EditText tvContent;
    private RelativeLayout rlProgress;    //包PB和TV

    /**
     * Written by the download thread just before each DOWN_UPDATE post and read later by the
     * handler, so the bar shows whatever value is current when the message is handled.
     */
    private int progress;                //当前下载百分比进度条
    private Thread downLoadThread;        //下载线程
    private String mFileName;            //下载文件名
    private Thread checkVersionThread;
    //保存解析的版本信息
    private String version; //服务器版本号
    private String date;
    private String feature;

    private HttpClient httpclient;
    private HttpPost httppost;
    private HttpGet httpGet;
    private HttpResponse response;
    private HttpEntity httpEntity;
    private String uri;
    private UpdateInfo updateInfo;
    private String fromWhere;
    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that constructs
     * this object, so an UpdateManager must be created on the UI thread for these view calls to be
     * legal. DOWN_UPDATE and ERROR use views that only showUpdateDialog assigns.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NEW_VERSION:
                    showUpdateDialog();
                    break;
                case DOWN_UPDATE:
                    mProgress.setProgress(progress);
                    tvPercentage.setText(progress + "%");
                    break;
                case DOWN_OVER:
                    dialog.dismiss();
                    installApk();
                    break;
                // Puts the dialog back into its Later/Download choice, so the user can start the
                // download again.
                case ERROR:
                    tvMessage.setText(R.string.network_error);
                    tvPercentage.setVisibility(View.GONE);
                    mProgress.setVisibility(View.INVISIBLE);
                    btnLater.setVisibility(View.VISIBLE);
                    btnDownload.setVisibility(View.VISIBLE);
                    btnCancel.setVisibility(View.GONE);
                    break;
                // Sent only when fromWhere is non-null, so only instances made with the
                // two-argument constructor report that the app is up to date.
                case TOPNEW:
                    Toast.makeText(mContext, "该版本为最新！", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * With fromWhere left null, a check that finds the same version shows nothing.
     */
    public UpdateManager(Context context) {
        this.mContext = context;
    }

    /**
     * The string is only ever tested against null; its content is never read.
     */
    public UpdateManager(Context context, String str) {
        this.fromWhere = str;
        this.mContext = context;
    }

    /**
     * The check runs on a new thread because Android forbids network calls on the main thread;
     * this method returns at once, and any result arrives later through mHandler.
     */
    public void checkApkVersion() {
        checkVersionThread = new Thread(checkApkVersion);
        checkVersionThread.start();
    }

    /**
     * Runs on the handler's thread after NEW_VERSION and depends on updateInfo, which the check
     * runnable fills before posting that message.
     */
    private void showUpdateDialog() {
        dialog = new Dialog(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.update_dialog, null);

        mProgress = (ProgressBar) view.findViewById(R.id.pb_update_dialog);
        tvContent = (EditText) view.findViewById(R.id.tv_content_update_dialog);
        tvContent.setText(mContext.getString(R.string.update_one) + updateInfo.getVersion() + "\n"
                + mContext.getString(R.string.update_two) + updateInfo.getFeature());
        tvMessage = (TextView) view.findViewById(R.id.tv_message_update_dialog);
        tvPercentage = (TextView) view.findViewById(R.id.tv_percentage_update_dialog);
        rlProgress = (RelativeLayout) view.findViewById(R.id.rl_progress);

        btnLater = (Button) view.findViewById(R.id.btn_later_update_dialog);
        btnDownload = (Button) view.findViewById(R.id.btn_download_update_dialog);
        btnCancel = (Button) view.findViewById(R.id.btn_cancel_update_dialog);
        btnLater.setOnClickListener(clickListener);
        btnDownload.setOnClickListener(clickListener);
        btnCancel.setOnClickListener(clickListener);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Makes the dialog 90% of the screen width; for example, a 1080 px display gives 972 px.
        int width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        LayoutParams params = dialog.getWindow().getAttributes();
        params.width = width * 9 / 10;
        params.height = LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

        dialog.show();

    }

    /**
     * Creates the directory if needed and clears any earlier files, then starts the transfer on
     * its own thread so the dialog stays responsive.
     */
    private void downloadApk() {
        File file = new File(mPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        deleteAllFiles(file);
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    private void installApk() {
        File apkfile = new File(mPath + mFileName);
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }

    private Runnable checkApkVersion = new Runnable() {

        @Override
        public void run() {
            JSONObject json = new JSONObject();
            try {
                httpclient = new DefaultHttpClient();
                uri = HSAPI.GET_VERSION;
                httpGet = new HttpGet(uri);
                httpGet.setHeader("Accept-Charset", "UTF-8");
                response = httpclient.execute(httpGet);

                // Only status 200 is processed; any other status ends the check without posting a
                // message.
                int code = response.getStatusLine().getStatusCode();
                if (code == 200) {
                    String rev = EntityUtils.toString(response.getEntity(), "UTF-8");
                    json = new JSONObject(rev);

                    // JSONObject.getString throws JSONException when a key is absent; the catch
                    // below absorbs it.
                    version = json.getString("version");
                    date = json.getString("date");
                    feature = json.getString("feature");
                    UpdateInfo info = new UpdateInfo();
                    info.setVersion(version);
                    info.setDate(date);
                    info.setFeature(feature);
                    // Stores the parsed info in the application singleton, then reads it back into
                    // updateInfo for showUpdateDialog.
                    HSApplication.getInstance().setUpdateInfo(info);
                    updateInfo = HSApplication.getInstance().getUpdateInfo();
                    //解析版本号与当前APK版本号
                    String localversion = HSApplication.getInstance().getVersionName();
                    // Equal strings send TOPNEW only when fromWhere is set; when it is null, equal
                    // versions fall through to the numeric comparison, where no component is
                    // smaller, so nothing is posted.
                    if (localversion.equals(version) && fromWhere != null) {
                        mHandler.sendEmptyMessage(TOPNEW);
                    } else {
                        // Splits both versions on dots; the comparison below reads exactly three
                        // parts, so a shorter or non-numeric version throws and lands in the
                        // catch.
                        String[] vs = localversion.split("\\.");
                        List<String> versionL = new ArrayList<String>();
                        for (int i = 0; i < vs.length; i++) {
                            versionL.add(vs[i]);
                        }
                        String[] serverversion = version.split("\\.");
                        List<String> serversionL = new ArrayList<String>();
                        for (int i = 0; i < serverversion.length; i++) {
                            serversionL.add(serverversion[i]);
                        }
                        if (Integer.valueOf(versionL.get(0)) < Integer.valueOf(serversionL.get(0))) {

                        }
                        if (Integer.valueOf(versionL.get(1)) < Integer.valueOf(serversionL.get(1))) {

                        }
                        if (Integer.valueOf(versionL.get(2)) < Integer.valueOf(serversionL.get(2))) {

                        }
                        // Compares major, then minor, then patch. For example, local 1.2.9 against
                        // server 1.3.0 has equal majors and 2 < 3, so NEW_VERSION is sent; local
                        // 2.0.0 against server 1.9.9 matches no branch, so nothing is posted.
                        if (Integer.valueOf(versionL.get(0)) < Integer.valueOf(serversionL.get(0))) {
                            mHandler.sendEmptyMessage(NEW_VERSION);
                            return;
                        } else if (Integer.valueOf(versionL.get(0)).equals(Integer.valueOf(serversionL.get(0)))
                                && Integer.valueOf(versionL.get(1)) < Integer.valueOf(serversionL.get(1))) {
                            mHandler.sendEmptyMessage(NEW_VERSION);
                            return;
                        } else if (Integer.valueOf(versionL.get(0)).equals(Integer.valueOf(serversionL.get(0)))
                                && Integer.valueOf(versionL.get(1)).equals(Integer.valueOf(serversionL.get(1)))
                                && Integer.valueOf(versionL.get(2)) < Integer.valueOf(serversionL.get(2))) {
                            mHandler.sendEmptyMessage(NEW_VERSION);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_later_update_dialog:
                    dialog.dismiss();
                    break;
                // Switches the dialog into progress mode before the download thread starts posting
                // updates.
                case R.id.btn_download_update_dialog:
                    tvMessage.setText(R.string.update_dialog_progress);
                    rlProgress.setVisibility(View.VISIBLE);
                    btnLater.setVisibility(View.GONE);
                    btnDownload.setVisibility(View.GONE);
                    btnCancel.setVisibility(View.VISIBLE);
                    downloadApk();
                    break;
                // The dialog closes at once, but the thread keeps running until the loop next
                // tests interceptFlag.
                case R.id.btn_cancel_update_dialog:
                    dialog.dismiss();
                    interceptFlag = true;   //停止下载
                    break;
            }

        }
    };
    private Runnable mdownApkRunnable = new Runnable() {

        @Override
        public void run() {

            try {
                URL url = new URL(HSAPI.APK_URL);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // Progress is the byte count divided by this length; for example, 30720 of 102400
                // bytes gives 30.
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();

                FileOutputStream fos = new FileOutputStream(mPath + mFileName);
                int count = 0;
                byte buf[] = new byte[1024];
                // Reads up to 1024 bytes per pass and posts progress before testing for the end; a
                // read of zero or less posts DOWN_OVER and leaves the loop, which triggers the
                // install. A cancelled download exits through the loop condition instead, so it
                // posts no DOWN_OVER and nothing is installed.
                do {
                    int numread = is.read(buf);
                    count += numread;
                    progress = (int) (((float) count / length) * 100);
                    //更新进度
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    if (numread <= 0) {
                        //下载完成通知安装
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (!interceptFlag);    //点击取消停止下载
                fos.close();
                is.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(ERROR);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(ERROR);
            }

        }
    };

    //删除更新文件下的所有文件
    private void deleteAllFiles(File root) {
        File files[] = root.listFiles();
        if (files != null)
            for (File f : files) {
                if (f.isDirectory()) { // 判断是否为文件夹
                    deleteAllFiles(f);
                    try {
                        f.delete();
                    } catch (Exception e) {
                    }
                } else {
                    if (f.exists()) { // 判断是否存在
                        deleteAllFiles(f);
                        try {
                            f.delete();
                        } catch (Exception e) {
                        }
                    }
                }
            }
    }
}
