/*
 * Downloads the APK described by a Version passed in the Intent and then opens the system
 * installer on it. onCreate starts the download at once through startUpdateVersion, and the
 * download button retries the same path. An AsyncTask streams the file to APK_STORE_FOLDER plus
 * the APK name and publishes progress values. onProgressUpdate runs on the UI thread and maps -1
 * to a retry state, 100 to a reset followed by installApk, 1–99 to a progress display, and
 * anything else to a reset. The home-page link opens a fixed page in an external browser as an
 * alternative download route.
 */
package com.velvirex.seller.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.entity.Version;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.util.TWActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import la.velvirex.baibulibrary.util.CheckNetUtil;

public class UpdateVersionActivity extends TWActivity {
    public static final String VERSION_INTENT_KEY = "version_key";
    private Version version;
    private ProgressBar progressBar;
    private Button downloadBtn;
    private TextView homepageBtn;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_version);
        initialize();
        initializeViews();
        initializeListeners();
        startUpdateVersion();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // After handling home this still falls through to super, unlike the other activities,
        // which return true.
        return super.onOptionsItemSelected(item);
    }

    private void initialize() {
        Intent intent = getIntent();
        // Without the extra, version stays null and every startUpdateVersion call only shows a
        // toast.
        if (intent.hasExtra(VERSION_INTENT_KEY)) {
            version = (Version) intent.getSerializableExtra(VERSION_INTENT_KEY);
        }
    }

    private void initializeViews() {
        setTitle("版本更新");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBar = (ProgressBar) findViewById(R.id.progressbar_moredata);
        downloadBtn = (Button) findViewById(R.id.downloadBtn);
        homepageBtn = (TextView) findViewById(R.id.download_home_page);
    }

    private void initializeListeners() {
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUpdateVersion();
            }
        });
        homepageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // ACTION_VIEW on a fixed address hands the download page to an external browser.
                Uri content_url = Uri.parse("http://t.seller.example/m/ssm.html");
                intent.setData(content_url);
                startActivity(intent);
            }
        });
    }

    private void startUpdateVersion() {
        // A missing version is checked before the network, so with no version the network is never
        // queried.
        if (version == null) {
            toast("版本信息不存在，请点击去浏览器下载！");
        } else if (!CheckNetUtil.isNetworkAvailable(this)) {
            // Resets the bar and keeps the button clickable so the user can retry.
            progressBar.setProgress(0);
            downloadBtn.setText("网络异常，点击重新下载！");
            toast("网络异常，点击重新下载！");
            downloadBtn.setClickable(true);
        } else {
            downloadFile(version);
        }
    }

    private void downloadFile(final Version version) {
        AsyncTask<Void, Integer, Void> downloadAsyncTask = new AsyncTask<Void, Integer, Void>() {
            @Override
            protected void onPreExecute() {
                downloadBtn.setText("正在下载0%...");
                // The button is disabled for the duration of the download. onProgressUpdate
                // re-enables it on -1, 100 or any value outside 1–99.
                downloadBtn.setClickable(false);
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                int progress = values[0];
                // -1 is published only from the catch block in doInBackground.
                if (progress == -1) {
                    progressBar.setProgress(0);
                    downloadBtn.setText("网络异常，点击重新下载！");
                    downloadBtn.setClickable(true);
                } else if (progress == 100) {
                    progressBar.setProgress(0);
                    downloadBtn.setText("开始下载！");
                    downloadBtn.setClickable(true);
                    installApk(version);
                } else if (progress > 0 && progress < 100) {
                    progressBar.setProgress(progress);
                    downloadBtn.setText("正在下载" + progress + "%...");
                    downloadBtn.setClickable(false);
                } else {
                    progressBar.setProgress(0);
                    downloadBtn.setText("开始下载！");
                    downloadBtn.setClickable(true);
                }


            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    URL url = new URL(version.getApkUrl());
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // getContentLength returns -1 when the length is unknown. The ratio is then
                    // negative, so no value in 1–99 is published, only the final 100.
                    int fileLength = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    File folder = new File(Contants.APK_STORE_FOLDER);
                    if (!folder.exists()) {
                        // mkdir creates only the last directory level.
                        folder.mkdir();
                    }
                    File ApkFile = new File(Contants.APK_STORE_FOLDER + version.getApkName());
                    FileOutputStream fos = new FileOutputStream(ApkFile);
                    int count = 0;
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int numread = is.read(buffer);
                        count += numread;
                        // Example: 512000 bytes read of 1024000 gives 0.5 × 100 = 50.
                        int progress = (int) ((float) count / fileLength * 100);
                        // Only values in 1–99 are published here; 100 is reserved for end of
                        // stream.
                        if (progress < 100 && progress > 0) {
                            publishProgress(progress);
                        }
                        // This check comes after the progress calculation, so the end-of-stream
                        // read's result is added to count before the loop exits, and its buffer is
                        // never written.
                        if (numread <= 0) {
                            publishProgress(100);
                            break;
                        }
                        fos.write(buffer, 0, numread);
                    }
                    fos.close();
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    publishProgress(-1);
                }
                return null;
            }
        };
        downloadAsyncTask.execute();
    }

    private void installApk(Version version) {
        // Rebuilds the same path that doInBackground wrote to; if the file is absent, nothing
        // happens.
        File apkFile = new File(Contants.APK_STORE_FOLDER + version.getApkName());
        if (apkFile.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//为intent设置flag属性；
            intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");//为intent设置url和类型
            startActivity(intent);
        }

    }
}
