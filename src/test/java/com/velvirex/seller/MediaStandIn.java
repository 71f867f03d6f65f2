package com.velvirex.seller;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * Stand-in for the phone's media storage, which Robolectric's host lacks: the SD card is mounted,
 * and the media provider answers the scan that Android runs when an app hands the camera a file://
 * EXTRA_OUTPUT (Instrumentation converts it through MediaStore.scanFile; without a provider that
 * throws). The scan answers with the file's own URI.
 */
public class MediaStandIn extends ContentProvider {

    public static void install() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStandIn.class, MediaStore.AUTHORITY);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
        return out;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
