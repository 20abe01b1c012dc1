package com.mivorio.dev678369.app708360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * What a user does on the screens, and what the screens start.
 */
final class Screens {

    private Screens() {
    }

    /**
     * Runs the main looper until the view shows a drawable that its load task decoded.
     */
    static void waitForImage(android.widget.ImageView view) {
        long deadline = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (view.getDrawable() != null)
                return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < deadline);
        throw new AssertionError("no image loaded");
    }

    /**
     * Long-presses the view and picks the context menu's item with that title.
     */
    static void chooseFromContextMenu(View view, String title) {
        view.performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (title.equals(items.getAdapter().getItem(i).toString())) {
                shadowOf(menu).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no context menu item " + title);
    }

    /**
     * Picks the toolbar's options menu item with that id.
     */
    static void chooseOption(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertNotNull("option " + id, toolbar.getMenu().findItem(id));
        toolbar.getMenu().performIdentifierAction(id, 0);
    }

    /**
     * The intent inside the chooser that the activity started last.
     */
    static Intent chosen(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static String assetPath(String gallery, String file) {
        return gallery + "/gallery_708360_678369_" + gallery.substring("Gallery".length()) + "/" + file;
    }

    static Uri providerUri(String gallery, String file) {
        return Uri.parse("content://com.mivorio.dev678369.app708360.provider.FileAssetProvider/"
                + assetPath(gallery, file));
    }

    /**
     * The bundled photo in the source tree.
     */
    static File asset(String gallery, String file) {
        return new File("src/main/assets/" + assetPath(gallery, file));
    }

    /**
     * The device's media store as it was before scoped storage: it takes a file's path, which the
     * screens write for their copy. Robolectric's own refuses it.
     */
    static final class LegacyMediaStore extends ContentProvider {
        final List<String> paths = new ArrayList<>();

        static LegacyMediaStore install() {
            return Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
            int id = paths.indexOf(selectionArgs[0]);
            if (id >= 0)
                cursor.addRow(new Object[]{id});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
            return Uri.withAppendedPath(uri, String.valueOf(paths.size() - 1));
        }

        @Override
        public String getType(Uri uri) {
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

    /**
     * The resources with that array's second entry empty, as an empty item gives it (not the
     * literal ""), and its third entry without its extension.
     */
    static Resources withOddEntries(Resources resources, final int arrayId) {
        return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
            @Override
            public String[] getStringArray(int id) {
                String[] array = super.getStringArray(id);
                if (id == arrayId) {
                    array[1] = new String();
                    array[2] = array[2].substring(0, array[2].lastIndexOf('.'));
                }
                return array;
            }
        };
    }

    static File wallpaperCopy(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Doll Wallpaper/" + name);
    }
}
