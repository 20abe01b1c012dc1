/*
 * Runs each test once per gallery. A row gives the gallery name, its index activity, the pager
 * class it opens, and a subclass whose resources replace the photo-file entries with odd ones. The
 * fixed 1000dp by 1920dp mdpi screen keeps grid sizes predictable. Each test starts the index
 * screen and runs the main looper so the grid lays out. It then drives taps and context-menu items
 * through the Screens helpers and checks started intents, copied files, permission requests and
 * dialogs.
 */
package com.mivorio.dev678369.app708360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * The three gallery index screens, as the app starts them.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(qualifiers = "w1000dp-h1920dp-mdpi")
public class IndexScreensTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        // The "{0}" name labels each run with its gallery string.
        return Arrays.asList(new Object[][]{
                {"Gallery115454", Gallery115454.class, Gallery115454_Content.class, OddGallery115454.class},
                {"Gallery115476", Gallery115476.class, Gallery115476_Content.class, OddGallery115476.class},
                {"Gallery115916", Gallery115916.class, Gallery115916_Content.class, OddGallery115916.class}});
    }

    /**
     * Overriding getResources swaps in odd entries for the photo-files array only, which the last
     * test uses for empty and extensionless file names.
     */
    public static class OddGallery115454 extends Gallery115454 {
        @Override
        public Resources getResources() {
            return Screens.withOddEntries(super.getResources(), R.array.Gallery115454_photo_files);
        }
    }

    public static class OddGallery115476 extends Gallery115476 {
        @Override
        public Resources getResources() {
            return Screens.withOddEntries(super.getResources(), R.array.Gallery115476_photo_files);
        }
    }

    public static class OddGallery115916 extends Gallery115916 {
        @Override
        public Resources getResources() {
            return Screens.withOddEntries(super.getResources(), R.array.Gallery115916_photo_files);
        }
    }

    private final String gallery;
    private final Class<? extends MivorioActivity> indexClass;
    private final Class<?> contentClass;
    private final Class<? extends MivorioActivity> oddEntriesClass;
    /**
     * Set fresh for every run in startScreen; the odd-entries test replaces both.
     */
    private MivorioActivity screen;
    private RecyclerView grid;

    public IndexScreensTest(String gallery, Class<? extends MivorioActivity> indexClass, Class<?> contentClass,
                            Class<? extends MivorioActivity> oddEntriesClass) {
        this.gallery = gallery;
        this.indexClass = indexClass;
        this.contentClass = contentClass;
        this.oddEntriesClass = oddEntriesClass;
    }

    @Before
    public void startScreen() {
        screen = Robolectric.buildActivity(indexClass).setup().get();
        // Running the looper's pending work lays the grid out before its children are read.
        shadowOf(Looper.getMainLooper()).idle();
        grid = (RecyclerView) screen.findViewById(R.id.recycler);
    }

    @Test
    public void gridShowsOneThumbnailPerIndexFile() {
        // Four columns on this screen. At mdpi one dp is one pixel.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Each gallery is expected to have three index files, and all three cells are laid out.
        assertEquals(3, grid.getChildCount());
        ImageView thumbnail = (ImageView) grid.getChildAt(2).findViewById(R.id.thumbnail);
        // 250 px is the 1000 px screen width divided by the 4 columns.
        assertEquals(250, thumbnail.getLayoutParams().width);
        assertEquals(250, thumbnail.getLayoutParams().height);
        // After the load task finishes, the tag is cleared once the drawable is set, so a null tag
        // shows that the loaded photo reached this view.
        Screens.waitForImage(thumbnail);
        assertEquals(160, thumbnail.getDrawable().getIntrinsicWidth());
        assertNull(thumbnail.getTag());
    }

    @Test
    public void tapOpensThePagerAtThatPhoto() {
        grid.getChildAt(1).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(contentClass.getName(), started.getComponent().getClassName());
        // The tapped position goes in the "index_position" extra; the -1 default exposes a missing
        // extra.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void shareOffersTheProviderUriOfThePhoto() {
        Screens.chooseFromContextMenu(grid.getChildAt(1), "Share");
        Intent send = Screens.chosen(screen);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Positions count from 0 and file names from 1, so the second cell shares photo_2.jpg.
        assertEquals(Screens.providerUri(gallery, "photo_2.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndOffersIt() {
        // Granting the permission and installing the legacy media store lets the copy-and-insert
        // path run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.LegacyMediaStore mediaStore = Screens.LegacyMediaStore.install();
        Screens.chooseFromContextMenu(grid.getChildAt(0), "Set as wallpaper");
        File copy = Screens.wallpaperCopy("wallpaper.jpg");
        // A length equal to the asset's shows the whole photo was copied.
        assertEquals(Screens.asset(gallery, "photo_1.jpg").length(), copy.length());
        assertEquals(copy.getAbsolutePath(), mediaStore.paths.get(0));
        Intent attach = Screens.chosen(screen);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // Row id "0" is the first row inserted into the installed media store.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "0"), attach.getData());

        Screens.chooseFromContextMenu(grid.getChildAt(1), "Set as wallpaper");
        // The second copy gets a numbered name instead of reusing wallpaper.jpg.
        assertEquals(Screens.wallpaperCopy("wallpaper1.jpg").getAbsolutePath(), mediaStore.paths.get(1));
    }

    @Test
    public void setAsWallpaperAsksForTheStoragePermission() {
        Screens.chooseFromContextMenu(grid.getChildAt(0), "Set as wallpaper");
        // Without the grant, the screen requests the permission with code 2 and writes no copy.
        assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertFalse(Screens.wallpaperCopy("wallpaper.jpg").exists());
    }

    @Test
    public void setAsWallpaperExplainsThePermissionBeforeAskingAgain() {
        // With the rationale flag set, a dialog comes first and no request is made until its
        // positive button is pressed. The looper then has to run for the request to happen.
        shadowOf(screen.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Screens.chooseFromContextMenu(grid.getChildAt(0), "Set as wallpaper");
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNull(shadowOf(screen).getLastRequestedPermission());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
    }

    @Test
    public void anEmptyOrExtensionlessFileEntryOffersNoShareAndNoWallpaper() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.LegacyMediaStore.install();
        screen = Robolectric.buildActivity(oddEntriesClass).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        grid = (RecyclerView) screen.findViewById(R.id.recycler);
        Screens.chooseFromContextMenu(grid.getChildAt(1), "Share");
        Screens.chooseFromContextMenu(grid.getChildAt(1), "Set as wallpaper");
        Screens.chooseFromContextMenu(grid.getChildAt(2), "Set as wallpaper");
        // None of the three choices on the odd entries started an activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // No copy was written under the extensionless name.
        assertFalse(Screens.wallpaperCopy("wallpaper").exists());
    }
}
