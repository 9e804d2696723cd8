package com.dralanix.Grenergy;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store, as far as the photo picker reads it and the camera's start scans a file
 * into it: pictures on the external storage, newest first. The pictures are copies of a PNG of the app's.
 */
public class Gallery extends ContentProvider {

    private static final List<String> PICTURES = new ArrayList<>();

    /** Puts the given number of pictures on the device and returns their paths, newest first. */
    public static List<String> withPictures(int count) throws IOException {
        PICTURES.clear();
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        for (int i = 0; i < count; i++) {
            File picture = new File(dir, "IMG_" + i + ".png");
            Files.copy(new File("src/main/res/drawable/guide1.png").toPath(), picture.toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            PICTURES.add(picture.getPath());
        }
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        return new ArrayList<>(PICTURES);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        for (String path : PICTURES) {
            cursor.addRow(new Object[]{path});
        }
        return cursor;
    }

    /** A scan of a new file (the camera's output): the file is listed, and its address in the store returned. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        PICTURES.add(0, arg);
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PICTURES.size()));
        return out;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
