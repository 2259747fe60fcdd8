/*
 * Checks the picture gallery against an in-memory SQLite table served as a content provider under
 * the "media" authority. Each test registers that provider, inserts picture rows, builds the
 * activity through Robolectric and idles the main looper until the folder list appears or time
 * runs out. The first test checks which rows reach the folders and in what order. The second
 * checks that tapping inside the list keeps the folder heading and its pictures. The third checks
 * the empty-state text.
 */
package com.xh.pictureprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.pictureprocess.bean.ImageFolderInfo;
import com.xh.pictureprocess.ui.impl.ImageGalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

/** The gallery lists the device's JPEG/PNG pictures within the size window, by folder. */
@RunWith(RobolectricTestRunner.class)
public class ImageGalleryTest {

    /** The device's media store: a table of picture rows answering the selection as SQL. */
    public static class MediaStoreHost extends ContentProvider {
        /**
         * Static so that picture() can insert straight into the table the provider queries. It is
         * replaced on every onCreate, that is on each setupContentProvider call.
         */
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // Passing null to create gives an in-memory database that disappears with the object.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, date_modified INTEGER,"
                    + " _size INTEGER, mime_type TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Projection, selection, arguments and sort order go to SQLite unchanged, so whatever
            // selection and ordering the gallery asks for run as real SQL on the inserted rows.
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The uri is ignored; every insert lands in the one images table.
            db.insert("images", null, values);
            return uri;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            // Deleting and updating are not supported here and report 0 rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private static void picture(String path, long modified, long size, String mime) {
        ContentValues v = new ContentValues();
        v.put("_data", path);
        // The display name is the text after the last slash: "/sdcard/DCIM/Camera/a.jpg" gives
        // "a.jpg". A path without a slash gives lastIndexOf -1, so the whole path is used.
        v.put("_display_name", path.substring(path.lastIndexOf('/') + 1));
        v.put("date_modified", modified);
        v.put("_size", size);
        v.put("mime_type", mime);
        MediaStoreHost.db.insert("images", null, v);
    }

    /** Opens the gallery and waits until its folders are listed. */
    private static ImageGalleryActivity openWithFolders() {
        ImageGalleryActivity activity = Robolectric.buildActivity(ImageGalleryActivity.class).setup().get();
        long end = System.currentTimeMillis() + 10000;
        // The loop stops on the first non-empty folder list or after 10 s. It does not fail by
        // itself; the caller's assertions do.
        while (activity.getFolders().isEmpty() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void listsPicturesByFolderNewestFirst() {
        // The provider has to be registered first, because its onCreate creates the table that
        // picture() writes to.
        Robolectric.setupContentProvider(MediaStoreHost.class, "media");
        picture("/sdcard/DCIM/Camera/a.jpg", 3, 200_000, "image/jpeg");
        picture("/sdcard/DCIM/Camera/b.png", 5, 80_000, "image/png");
        picture("/sdcard/Pictures/Screenshots/s.png", 4, 50_000, "image/png");
        picture("/sdcard/DCIM/Camera/tiny.jpg", 6, 1_000, "image/jpeg");            // under 5 KB
        picture("/sdcard/DCIM/Camera/huge.jpg", 7, 6 * 1024 * 1024, "image/jpeg"); // over 5 MB
        picture("/sdcard/DCIM/Camera/c.gif", 8, 90_000, "image/gif");               // not JPEG/PNG
        picture(FilePathUtil.getXueHaiPath() + "/cache/x.jpg", 9, 90_000, "image/jpeg"); // the app's own files
        picture(FilePathUtil.getFullCameraPath() + "/photo.jpg", 2, 90_000, "image/jpeg"); // the app's camera

        ImageGalleryActivity activity = openWithFolders();
        List<ImageFolderInfo> folders = activity.getFolders();
        // Four rows are kept: a.jpg, b.png, s.png and photo.jpg. That gives four folders: the
        // all-pictures entry, Camera, Screenshots and camera.
        assertEquals(4, folders.size());
        assertEquals("全部图片", folders.get(0).getFolderName());
        assertEquals(4, folders.get(0).getImageCount());
        // Among the kept rows b.png has the largest date_modified (5, against 4, 3 and 2), so it
        // heads the all-pictures entry.
        assertEquals("/sdcard/DCIM/Camera/b.png", folders.get(0).getFirstImagePath());
        assertEquals("Camera", folders.get(1).getFolderName());
        assertEquals(2, folders.get(1).getImageCount());
        // one picture each: the screenshots and the app's own camera folder (its other files are left out)
        assertEquals(1, folders.get(2).getImageCount());
        assertEquals(1, folders.get(3).getImageCount());
        // The test does not fix the order of the two one-picture folders, so each may be at either
        // position.
        assertTrue(java.util.Arrays.asList("Screenshots", "camera").contains(folders.get(2).getFolderName()));
        assertTrue(java.util.Arrays.asList("Screenshots", "camera").contains(folders.get(3).getFolderName()));
    }

    @Test
    public void tappingAPictureKeepsItsFolderShown() {
        Robolectric.setupContentProvider(MediaStoreHost.class, "media");
        picture("/sdcard/DCIM/Camera/a.jpg", 3, 200_000, "image/jpeg");
        picture("/sdcard/DCIM/Camera/b.jpg", 5, 80_000, "image/jpeg");
        picture("/sdcard/Pictures/Screenshots/s.png", 4, 50_000, "image/png");
        ImageGalleryActivity activity = openWithFolders();
        // The root view's child 0 is the heading TextView and child 1 the ListView, as the casts
        // here assume.
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        android.widget.ListView list = (android.widget.ListView) root.getChildAt(1);
        list.performItemClick(list, 0, 0); // 全部图片（3）
        list.performItemClick(list, 1, 1); // its second picture
        assertEquals("全部图片", ((android.widget.TextView) root.getChildAt(0)).getText().toString());
        // After the picture is tapped, the list still holds the three pictures of 全部图片.
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void noPicturesGivesNoFolders() {
        Robolectric.setupContentProvider(MediaStoreHost.class, "media");
        // No rows are inserted, so the folder list stays empty and this test waits for the heading
        // text instead.
        ImageGalleryActivity activity = Robolectric.buildActivity(ImageGalleryActivity.class).setup().get();
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // contentEquals is used because getText returns a CharSequence rather than a String.
            if ("没有图片".contentEquals(((android.widget.TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getText())) {
                return;
            }
        }
        throw new AssertionError("no \"没有图片\" shown");
    }
}
