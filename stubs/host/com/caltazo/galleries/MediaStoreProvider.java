// Stands in for the device's media store (authority "media"), which Robolectric lacks: the images of a folder
// (each folder an album), plus what the app inserts. Registered by tests and by the start command (-Dstart.media).
package com.caltazo.galleries;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {
    private static final String TABLE = "images";
    private static final List<String> COLUMNS = Arrays.asList(Media._ID, Media.DATA, Media.DISPLAY_NAME, Media.TITLE,
            Media.MIME_TYPE, Media.SIZE, Media.DATE_TAKEN, Media.DATE_ADDED, Media.DATE_MODIFIED, Media.ORIENTATION,
            Media.WIDTH, Media.HEIGHT, Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME, Media.LATITUDE, Media.LONGITUDE);
    private SQLiteDatabase db;

    /** Registers the store, holding the images found under folder (none when it is null). */
    public static MediaStoreProvider register(File folder) {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        MediaStoreProvider provider = Robolectric.buildContentProvider(MediaStoreProvider.class).create(info).get();
        if (folder != null) {
            List<File> images = new ArrayList<>();
            collect(folder, images);
            // Oldest first, as a device adds them: the newest of an album is its last row.
            images.sort(Comparator.comparingLong(File::lastModified).thenComparing(File::getPath));
            for (File image : images) {
                provider.insertFile(image);
            }
        }
        return provider;
    }

    private static void collect(File dir, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, out);
            } else if (mimeType(file.getName()) != null) {
                out.add(file);
            }
        }
    }

    private static String mimeType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        return n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : n.endsWith(".png") ? "image/png"
                : n.endsWith(".gif") ? "image/gif" : n.endsWith(".webp") ? "image/webp" : null;
    }

    private void insertFile(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        ContentValues values = new ContentValues();
        values.put(Media.DATA, file.getAbsolutePath());
        values.put(Media.DISPLAY_NAME, file.getName());
        values.put(Media.MIME_TYPE, mimeType(file.getName()));
        values.put(Media.SIZE, file.length());
        values.put(Media.DATE_TAKEN, file.lastModified());
        values.put(Media.DATE_MODIFIED, file.lastModified() / 1000);
        values.put(Media.WIDTH, bounds.outWidth);
        values.put(Media.HEIGHT, bounds.outHeight);
        values.put(Media.ORIENTATION, orientation(file));
        insert(Media.EXTERNAL_CONTENT_URI, values);
    }

    private static int orientation(File file) {
        try {
            switch (new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " title TEXT, mime_type TEXT, _size INTEGER, datetaken INTEGER, date_added INTEGER, date_modified INTEGER,"
                + " orientation INTEGER DEFAULT 0, width INTEGER, height INTEGER, bucket_id INTEGER, bucket_display_name TEXT,"
                + " latitude REAL, longitude REAL)");
        return true;
    }

    /** The row id of an item uri (…/media/7), -1 for the table. */
    private static long idOf(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? Long.parseLong(last) : -1;
    }

    private static String where(Uri uri, String selection) {
        long id = idOf(uri);
        if (id < 0) {
            return selection;
        }
        return "_id = " + id + (selection == null || selection.isEmpty() ? "" : " AND (" + selection + ")");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // As on a device, reading the store needs the storage permission.
        if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // READ_EXTERNAL_STORAGE is checked at every API level, while from Android 13 a
            // device's store asks for READ_MEDIA_IMAGES to read images.
            throw new SecurityException("READ_EXTERNAL_STORAGE not granted");
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        // Every uri reads the one table, internal and external alike, where a device's store keeps
        // the volumes apart.
        builder.setTables(TABLE);
        return builder.query(db, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // date_added and title stay empty unless given, where a device's store fills them itself;
        // the uri returned is always an external one.
        ContentValues row = new ContentValues();
        for (String key : values.keySet()) {
            if (COLUMNS.contains(key)) {
                row.put(key, values.getAsString(key));
            }
        }
        String path = values.getAsString(Media.DATA);
        if (path != null) {
            File dir = new File(path).getParentFile();
            row.put(Media.BUCKET_ID, dir.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
            row.put(Media.BUCKET_DISPLAY_NAME, dir.getName());
        }
        long id = db.insert(TABLE, null, row);
        return id < 0 ? null : ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Removes rows only, where a device's store also deletes each row's image file.
        return db.delete(TABLE, where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(TABLE, values, where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Always null, where a device's store gives an item's MIME type and a directory type for
        // the table.
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = db.query(TABLE, new String[]{Media.DATA}, where(uri, null), null, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            // Opens read-only whatever mode asks, and a table uri opens the first row's file; a
            // device's store honours write modes.
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }
}
