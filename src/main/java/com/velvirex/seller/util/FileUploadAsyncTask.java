/*
 * Uploads a seller's reply to a buyer demand as a multipart HTTP POST on a background thread.
 * doInBackground takes the first UploadAlbumBean and adds each listed image as a "files" part,
 * compressed and turned upright. It then adds the text fields and passes the entity to uploadFile,
 * which returns the response body on status 200 and null otherwise. The static getInput helpers
 * repeat the same compress, rotate, stream and recycle sequence for other callers. getStatus and
 * getStatusMsg read the "status" and "msg" fields from a JSON response.
 */
package com.velvirex.seller.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;

import com.velvirex.seller.entity.UploadAlbumBean;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;

import la.velvirex.baibulibrary.util.FileUtil;
import la.velvirex.baibulibrary.util.ImageUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 图片上传
 */
public class FileUploadAsyncTask extends AsyncTask<UploadAlbumBean, Integer, String> {
    /**
     * Endpoint that every upload from doInBackground is posted to; uploadFile itself accepts any
     * URL.
     */
    private String url = "https://velvirex.la/app/addBuyerDemandVelvirexReply";

    @Override
    protected String doInBackground(UploadAlbumBean ... params) {
        try {
            // Only the first bean is used; any further arguments passed to execute are ignored.
            UploadAlbumBean uploadAlbumBean = params[0];
            MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            Charset UTF8 = Charset.forName("UTF-8");
            // Every image goes under the same part name "files", so the server receives them as a
            // repeated field in list order.
            for (String filePath : uploadAlbumBean.getImagesList()) {
                InputStreamBody body = getInputBody(filePath);
                multipartEntity.addPart("files",body);
            }
            // Numeric ids are turned into text by concatenating them with an empty string.
            multipartEntity.addPart("buyerDemandId", new StringBody(""+uploadAlbumBean.getDemandId(), UTF8));
            multipartEntity.addPart("workerId", new StringBody(""+uploadAlbumBean.getWorkerId(), UTF8));
            multipartEntity.addPart("sellerName", new StringBody(uploadAlbumBean.getSellerName(), UTF8));
            multipartEntity.addPart("sellerAddress", new StringBody(uploadAlbumBean.getSellerAddress(), UTF8));
            multipartEntity.addPart("sellerTel", new StringBody(uploadAlbumBean.getSellerTel(), UTF8));
            multipartEntity.addPart("productName", new StringBody(uploadAlbumBean.getProductName(), UTF8));
            multipartEntity.addPart("productPrice", new StringBody(uploadAlbumBean.getProductPrice(), UTF8));
            
            return uploadFile(url, multipartEntity);
        }catch(Exception ex) {
            // Any failure while building the parts ends the task with null, the same result as a
            // failed or non-200 upload.
            ex.printStackTrace();
            return null;
        }
    }
    
    @Override
    protected void onProgressUpdate(Integer ... values) {

        super.onProgressUpdate(values);
    }
    
    public static String uploadFile(final String url, MultipartEntity entity) {
        HttpClient httpclient = new DefaultHttpClient();

        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        // The connection timeout is 30 s and the socket read timeout is 120 s, which leaves time
        // for large image bodies to upload.
        HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 30000);
        HttpConnectionParams.setSoTimeout(httpclient.getParams(), 120000);

        HttpPost httppost = new HttpPost(url);

        httppost.setEntity(entity);

        try {
            HttpResponse response = httpclient.execute(httppost);
            // Only status 200 returns the body; any other status, like any caught exception, falls
            // through to null.
            if (response.getStatusLine().getStatusCode() == 200) {
                return EntityUtils.toString(response.getEntity());
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpclient != null && httpclient.getConnectionManager() != null) {
                // The connection manager is shut down after every request, so each call builds a
                // fresh client and keeps no connections open afterwards.
                httpclient.getConnectionManager().shutdown();
            }
        }

        return null;
    }

    //压缩原图，方向不对时纠正方向
    private InputStreamBody getInputBody(String fileName) {
        Bitmap bitmap = FileUtil.getCompressImage2(fileName);
        // The rotation is read from the file on disk, not from the compressed bitmap, and is
        // applied only when it is non-zero.
        int degree = ImageUtil.getBitmapDegree(fileName);
        if(degree!=0){
            bitmap = ImageUtil.rotateBitmapByDegree(bitmap,degree);
        }
        // The bitmap is turned into a stream before recycle is called, since a recycled bitmap can
        // no longer be read.
        InputStream inputStream = FileUtil.Bitmap2InputStream(bitmap);
        File file = new File(fileName);
        // The part is named after the original file, e.g. photo.jpg for /sdcard/DCIM/photo.jpg.
        InputStreamBody body = new InputStreamBody(inputStream, file.getName());
        if(bitmap!=null){
            bitmap.recycle();
        }
        return body;
    }

    /**
     * 压缩原图，指定压缩大小，方向不对时纠正方向
     */
    public static InputStreamBody getInputBodySetSize(String fileName,int fileMaxSize) {
        // Works like getInputBody but passes fileMaxSize to the compression step.
        Bitmap bitmap = FileUtil.getCompressImage3(fileName,fileMaxSize);

        int degree = ImageUtil.getBitmapDegree(fileName);
        if(degree!=0){
            bitmap = ImageUtil.rotateBitmapByDegree(bitmap,degree);
        }
        InputStream inputStream = FileUtil.Bitmap2InputStream(bitmap);
        File file = new File(fileName);
        InputStreamBody body = new InputStreamBody(inputStream, file.getName());
        if(bitmap!=null){
            bitmap.recycle();
        }
        return body;
    }

    //获取压缩图的inputStream
    public static InputStream getInputStream(String fileName){
        Bitmap bitmap;
        // Picks the compression routine by API level: getCompressImage2 on 14 and above,
        // getCompressImage below.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {//如果版本为14及以上 ,比较耗内存
            bitmap = FileUtil.getCompressImage2(fileName);
            Logger.i(fileName);
        } else
            bitmap = FileUtil.getCompressImage(fileName);
        int degree = ImageUtil.getBitmapDegree(fileName);
        if(degree!=0){
            bitmap = ImageUtil.rotateBitmapByDegree(bitmap,degree);
        }
        InputStream inputStream = FileUtil.Bitmap2InputStream(bitmap);
        if(bitmap!=null){
            bitmap.recycle();
        }
        // Returns the bare stream with no file name, for callers that build their own part.
        return inputStream;
    }

    // 压缩原图，方向不对时纠正方向
    public static InputStreamBody getInputStreamBody(String fileName) {
        Bitmap bitmap;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)// 如果版本为14及以上,比较耗内存
        {
            bitmap = FileUtil.getCompressImage2(fileName);
            Logger.i(fileName);
        } else {
            bitmap = FileUtil.getCompressImage(fileName);
        }

        int degree = ImageUtil.getBitmapDegree(fileName);
        if (degree != 0) {
            bitmap = ImageUtil.rotateBitmapByDegree(bitmap, degree);
        }
        InputStream inputStream = FileUtil.Bitmap2InputStream(bitmap);
        File file = new File(fileName);
        // Same sequence as getInputStream, but the stream is wrapped in a part named after the
        // original file.
        InputStreamBody body = new InputStreamBody(inputStream, file.getName());
        if (bitmap != null) {
            bitmap.recycle();
        }
        return body;
    }
    
    /**
     * Returns the boolean "status" field of a JSON response, or false when the text cannot be
     * parsed or lacks a boolean status.
     */
    public boolean getStatus(String result) {
        boolean serverStatus = false;
        try {
            Logger.i(result);
            JSONObject jb = new JSONObject(result);
            serverStatus = jb.getBoolean("status");
        }catch(Exception ex) {
            
        }
        return serverStatus;
    }
    
    /**
     * Returns the "msg" field of a JSON response, falling back to the fixed server-error text when
     * parsing fails or "msg" is missing.
     */
    public String getStatusMsg(String content) {
        String msg = "服务端异常";
        try{
            JSONObject jb = new JSONObject(content);
            msg = jb.getString("msg");
        }catch(Exception ex) {
            
        }
        return msg;
    }
    
}
