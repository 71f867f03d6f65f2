/*
 * Runs an in-app update from a Version's APK link: a non-cancelable prompt leads to a download
 * dialog with a progress bar, a worker thread streams the file into Contants.APK_STORE_FOLDER, and
 * a Handler passes progress and completion back. The worker writes the shared progress field and
 * the handler reads it, so progressBar must already be set by showDownloadDialog before the thread
 * starts. When the stream ends, the handler opens the saved file with the package installer.
 * updateVersion is a static shortcut that builds the Version and shows the prompt.
 */
package com.velvirex.seller.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.velvirex.seller.R;
import com.velvirex.seller.entity.Version;
import com.velvirex.seller.other.Contants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager {

    private Context context;
    private Version version;
    //进度条
    private ProgressBar progressBar;
    /**
     * Message codes sent from the worker thread to the handler: DOWN_UPDATE refreshes the bar,
     * DOWN_OVER starts installation.
     */
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    /**
     * Percentage from 0 to 100, written by the download thread just before each DOWN_UPDATE
     * message.
     */
    private int progress;
    private Thread downLoadThread;
    public UpdateManager(Context context, Version version) {
        this.context = context;
        this.version = version;
    }


    //外部接口让主Activity调用
    public void showVersionUpdateDialog() {
        // The prompt cannot be dismissed by back or an outside tap, so its one button is the only
        // way to close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle("示例商城新版本来啦");
        builder.setMessage("请立即更新示例商城吧!");
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //显示下载对话框
                showDownloadDialog();
            }
        });
        Dialog updateDialog = builder.create();
        updateDialog.show();
    }

    /**
     * The progress bar comes from the inflated view and is assigned here, before downloadApk,
     * because the handler calls setProgress on it for every update message.
     */
    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("版本更新");
        builder.setMessage("正在更新示例商城，请稍后...");
        View view = LayoutInflater.from(context).
                inflate(R.layout.version_update_dialog,null);
        //获得进度条
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        builder.setView(view);
        Dialog downloadDialog = builder.create();
        downloadDialog.show();
        downloadApk();
    }

    /**
     * Copies the response body to a file in 1024-byte chunks and reports progress after each read;
     * any exception is only printed, so DOWN_OVER is then never sent and installation does not
     * start.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                URL url = new URL(version.getApkUrl());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                //进度条最大长度
                int length = conn.getContentLength();
                //这个是获得字节流
                InputStream inputStream = conn.getInputStream();
                //若是要存储文件需要放入文件流
                File file = new File(Contants.APK_STORE_FOLDER);
                // mkdir creates only the last path level, so the parent of APK_STORE_FOLDER must
                // already exist.
                if(!file.exists()) {
                    file.mkdir();
                }
                //得到本地读取的文件
                File ApkFile = new File(Contants.APK_STORE_FOLDER + version.getApkName());
                FileOutputStream fileOutputStream = new FileOutputStream(ApkFile);
                int count = 0;
                //储存包
                byte[] buffer = new byte[1024];
                do {
                    //返回读取的字节数
                    int bytesRead = inputStream.read(buffer);
                    count += bytesRead;
                    //计算进度条位置
                    progress = (int) (((float)count / length)*100);
                    handler.sendEmptyMessage(DOWN_UPDATE);
                    // A read of zero or fewer bytes is taken as the end of the stream: both
                    // streams are closed before the handler is told to install.
                    if(bytesRead <= 0) {
                        handler.sendEmptyMessage(DOWN_OVER);
                        fileOutputStream.close();
                        inputStream.close();
                        return;
                    } else {
                        fileOutputStream.write(buffer, 0, bytesRead);
                    }
                }while (true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private void downloadApk() {
        downLoadThread = new Thread(runnable);
        //开始线程
        downLoadThread.start();
    }
    /**
     * Created with no Looper argument while the manager is constructed, so it handles messages on
     * the constructing thread, which must have a Looper for the bar updates and the install to run
     * there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case DOWN_UPDATE:
                    progressBar.setProgress(progress);
                    break;
                case DOWN_OVER:
                    installApk();
                    break;
            }
        }
    };
    //安装跳转安装
    private void installApk() {
        File file = new File(Contants.APK_STORE_FOLDER + version.getApkName());
        // If the file was not written, the method returns without a message.
        if(!file.exists()) {
            return ;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + file.toString()),"application/vnd.android.package-archive");
        context.startActivity(intent);
    }
    
    /**
     * Always saves the download under the fixed name demo_seller.apk.
     */
    public static void updateVersion(Context context, String apkUrl)
    {
        Version mVersion = new Version();
        mVersion.setApkName("demo_seller.apk");
        mVersion.setApkUrl(apkUrl);
        UpdateManager manager = new UpdateManager(context, mVersion);
        manager.showVersionUpdateDialog();
    }
}
