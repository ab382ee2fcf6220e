/*
 * Stands in for the device's media store as a content provider registered under authority "media",
 * so the pickers' MediaStore queries get rows from two static lists. install writes a small file
 * per name under the app's cache folder. It files the name as a video when it ends in .mp4 and as
 * a photo otherwise, then registers the provider. query picks the video or photo list from the URI
 * path and returns every row of it. Inserts, updates and deletes change nothing.
 */
package com.torrato.yiyi.ui.publish;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store for the pickers: photos and videos written as files under the app's
 * cache folder, answered to MediaStore queries (authority "media").
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * The column order must match the Object[] rows built in install: path, date modified, display
     * name, title, date taken, id.
     */
    private static final String[] IMAGE_COLUMNS = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media._ID};
    private static final String[] VIDEO_COLUMNS = {MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DURATION};
    /**
     * The lists are static so the provider instance Robolectric creates sees the rows install
     * wrote. They are cleared on each install so media from an earlier call do not remain.
     */
    private static final List<Object[]> images = new ArrayList<>();
    private static final List<Object[]> videos = new ArrayList<>();

    /** Writes the photos (files of folder/name) and videos, and installs the provider; answers the file paths. */
    public static String[] install(String folder, String... names) {
        images.clear();
        videos.clear();
        // paths keeps the order of names, photos and videos mixed, as the caller passed them.
        String[] paths = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            paths[i] = write(folder, names[i]);
            if (names[i].endsWith(".mp4")) {
                // A video row has title, path and a fixed duration of 200000 in the order of
                // VIDEO_COLUMNS.
                videos.add(new Object[]{names[i], paths[i], 200000L});
            } else {
                // Both dates count down from 1000, so with three photos the first gets 1000 and
                // the third 998. The _ID starts at 1 and uses the name's position among all names
                // given.
                images.add(new Object[]{paths[i], 1000 - i, names[i], names[i], 1000 - i, i + 1});
            }
        }
        // The provider is registered only after the lists are filled, so its first query already
        // sees them.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        return paths;
    }

    private static String write(String folder, String name) {
        // Each file holds "media " followed by its name, so files are non-empty and differ from
        // each other.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), folder);
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(("media " + name).getBytes());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return f.getAbsolutePath();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // Projection, selection and sort are ignored. Any URI whose path contains /video/ gets all
        // videos, and every other URI gets all photos.
        boolean video = uri.getPath().contains("/video/");
        MatrixCursor c = new MatrixCursor(video ? VIDEO_COLUMNS : IMAGE_COLUMNS);
        for (Object[] row : video ? videos : images) c.addRow(row);
        return c;
    }

    @Override
    public boolean onCreate() {
        return true;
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
