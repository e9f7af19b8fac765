/*
 * Downloads the file named in the "__extra_url" extra into the download directory, with a progress
 * bar and a percentage. It holds a dim-screen wake lock while the download runs. If the network,
 * the SD card or the URL is missing, it shows an error dialog instead. After a download, a file
 * whose suffix contains "apk" is handed to the package installer. The activity then finishes with
 * RESULT_OK, whether the download succeeded or failed.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.AppUtils;
import com.solsavo.chexiaopang.personal.storage.SdCardUtil;
import com.solsavo.chexiaopang.personal.util.FileHelper;
import com.solsavo.chexiaopang.personal.util.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownFileActivity extends BaseActivity {

    String url = "";
    String fileName = "";
    String title = "";

    ProgressBar progressBar;
    TextView speedText;
    TextView titleText;

    DownloadTask downloadTask;
    PowerManager.WakeLock wakeLock;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setFinishOnTouchOutside exists only from API 11. It keeps a tap outside this
        // dialog-styled window from closing it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setFinishOnTouchOutside(false);
        }

        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        title = getIntent().getStringExtra("__extra_pay_title");
        url = getIntent().getStringExtra("__extra_url");
        fileName = getIntent().getStringExtra("__extra_filename");

        setContentView(R.layout.downfile);
        titleText = (TextView) findViewById(R.id.txt_title);

        if (TextUtils.isEmpty(title)) {
            title = this.getString(R.string.version_update);
        }

        titleText.setText(title);

        progressBar = (ProgressBar) findViewById(R.id.dwon_progress);
        speedText = (TextView) findViewById(R.id.downspeed);

        downloadTask = new DownloadTask();

        PowerManager pm = (PowerManager) this.getSystemService(POWER_SERVICE);
        // SCREEN_DIM_WAKE_LOCK keeps the screen on, dimmed, during the download. onPause releases
        // it.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "chexiaopang");
        wakeLock.acquire();

        if (!TextUtils.isEmpty(url)) {
            if (TextUtils.isEmpty(fileName)) {
                // Without a filename extra, the name is taken from the URL.
                fileName = AppUtils.getFileName(url);
            }

            if (AppUtils.isNetworkAvailable(this)) {
                if (SdCardUtil.isSdCardAvailable()) {
                    downloadTask.execute();
                } else {
                    showErrorDialog(R.string.dialog_sdcard_error);
                }
            } else {
                showErrorDialog(R.string.dialog_net_error);
            }

        } else {
            showErrorDialog(R.string.dialog_other_error);
        }

    }

    public void showErrorDialog(int resId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.prompt).setMessage(resId)
                .setPositiveButton(R.string.btn_ok_txt, new DownFileCancelListener(this));

        builder.create().show();
    }

    /**
     * Both paths are canonical, and a separator is appended, so "/d/dl2/f" is not counted as
     * inside "/d/dl". A name like "../x" resolves outside the directory and returns false.
     */
    private boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    private String formatPercent(int download, int total) {
        // A total of 0 or less gives an empty label. Otherwise, for example, 512 of 2048 gives
        // 0.25, which becomes "25%".
        if (total <= 0) {
            return "";
        }
        float r = (float) download / total;
        int v = (int) (r * 100);
        return String.valueOf(v) + "%";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // cancel(true) stops the read loop at its next check. A cancelled AsyncTask runs
            // onCancelled instead of onPostExecute, so the result is set here.
            downloadTask.cancel(true);
            setResult(Activity.RESULT_OK);

            finish();
        } else
            return super.onKeyDown(keyCode, event);

        return false;
    }

    @Override
    protected void onPause() {
        if (wakeLock != null) {
            wakeLock.release();
            // Set to null so a later onPause does not release the lock a second time.
            wakeLock = null;
        }
        super.onPause();
    }

    @Override
    public void onClick(View v) {
    }

    class DownloadTask extends AsyncTask<String, Integer, Boolean> {

        String savedPath = "";

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
            speedText.setText(formatPercent(values[0], progressBar.getMax()));
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean rlt = false;
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet get = new HttpGet(url);
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                HttpResponse response = httpClient.execute(get);
                HttpEntity entity = response.getEntity();

                long length = entity.getContentLength();
                // The maximum is the reported content length, so the progress values below are
                // counted in bytes.
                progressBar.setMax((int) length);

                is = entity.getContent();

                if (is != null) {
                    String path = StoragePaths.getDownloadDir();

                    File dir = new File(path);
                    if (!dir.exists()) {
                        if (!dir.mkdirs()) {
                            return false;
                        }
                    }

                    File file = new File(path, fileName);
                    if (!isInsideDir(dir, file)) {
                        return false;
                    }

                    savedPath = path + "/" + fileName;
                    // Any earlier file at the same path is removed before the new one is written.
                    FileHelper.deleteFile(savedPath);

                    fos = new FileOutputStream(file);

                    byte[] buff = new byte[1024];
                    long current = 0;
                    int len = 0;
                    // Cancellation is checked after every 1024-byte read, so a cancel stops the
                    // download within one chunk.
                    while ((len = is.read(buff)) != -1 && !isCancelled()) {
                        fos.write(buff, 0, len);
                        current += len;
                        // Publishes the running total, for example 3072 after three full chunks.
                        publishProgress((int) current);
                    }

                    fos.flush();
                    if (fos != null) {
                        fos.close();
                    }

                    // A cancelled download returns false even when bytes were written.
                    if (!isCancelled()) {
                        rlt = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // On failure or cancel, the partly written file is deleted.
            if (!rlt) {
                FileHelper.deleteFile(savedPath);
            }

            return rlt;

        }

        @Override
        protected void onPostExecute(Boolean b) {
            if (b) {
                // The suffix is matched ignoring case. A download that is not an APK finishes
                // without opening anything.
                if ((savedPath.length() > 0)
                        && (AppUtils.getFileSuffix(savedPath).toLowerCase().indexOf("apk") >= 0)) {
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    // NEW_TASK starts the installer in its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(new File(savedPath)),
                            "application/vnd.android.package-archive");

                    startActivity(intent);
                }
            } else {
                showToastInfo(getString(R.string.downfile_err));
            }

            setResult(Activity.RESULT_OK);
            finish();
        }

    }
}
