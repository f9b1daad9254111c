/*
 * Stands in for the media store as a content provider under MediaStore.AUTHORITY, holding one
 * picture whose path is kept in a static field. onePicture writes that picture and registers the
 * provider, so it must run before any album screen queries. pickFirst then takes the user through
 * the album and gallery screens and hands each result back to the screen that started it. The
 * provider is read-only: query always returns the same single row, and the write methods change
 * nothing.
 */
package com.jalnorix.bbs.ui;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Test glue: the system's media store, as far as the album screen reads it, holding one picture in the folder Camera. */
public class PhotoStore extends ContentProvider {

    /**
     * Set by onePicture and returned by every query; query would return a null path if onePicture
     * had not run.
     */
    static String path;

    static String onePicture() throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/Camera");
        dir.mkdirs();
        File photo = new File(dir, "p1.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 60 by 40 PNG is enough for a screen to find and decode a real file.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        path = photo.getAbsolutePath();
        // Registering under the media store authority makes the app's media queries reach this
        // provider.
        Robolectric.setupContentProvider(PhotoStore.class, MediaStore.AUTHORITY);
        return path;
    }

    /**
     * The user, in the album screen that {@code from} started, opens the first folder, ticks its first picture and
     * confirms; each screen's result goes back as the system would hand it.
     */
    static void pickFirst(Activity from) {
        Intent toAlbum = shadowOf(from).getNextStartedActivity();
        AlbumListActivity album = Robolectric.buildActivity(AlbumListActivity.class, toAlbum).setup().get();
        ListView folders = (ListView) album.findViewById(com.jalnorix.bbs.R.id.list);
        folders.performItemClick(null, 0, 0);
        Intent toGallery = shadowOf(album).getNextStartedActivity();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, toGallery).setup().get();
        GridView grid = (GridView) gallery.findViewById(com.jalnorix.bbs.R.id.list);
        grid.getAdapter().getView(0, null, grid).findViewById(com.jalnorix.bbs.R.id.checkbox).performClick();
        // The gallery's confirm handler is called directly with no view.
        gallery.onCompleteClick(null);
        // Only result codes are handed back, each with a null intent, gallery to album and then
        // album to the first screen.
        shadowOf(album).receiveResult(toGallery, shadowOf(gallery).getResultCode(), null);
        shadowOf(from).receiveResult(toAlbum, shadowOf(album).getResultCode(), null);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
        cursor.addRow(new Object[] {1L, path});
        return cursor;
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
