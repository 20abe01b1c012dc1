/*
 * Runs the same checks against four pager activities, each built by Robolectric with an intent
 * that asks for the second photo. The main looper is then idled so that the pager has laid out its
 * pages. Tests find the page on screen by its scroll offset and compare its texts with the
 * gallery's string arrays, looked up by name. They drive the toolbar and context menu through
 * Screens to check sharing, hiding captions across recreation, and both wallpaper paths. The
 * gallery name feeds both the resource lookups and the expected asset path, and position 1 is why
 * every check expects photo_2.jpg and entry [1].
 */
package com.mivorio.dev678369.app708360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * The four photo pagers, opened as the index screens and the home screen open them.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PagersTest {

    /**
     * Naming each run "{0}" labels failures with the gallery name; each row pairs that name with
     * its pager activity class.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> pagers() {
        return Arrays.asList(new Object[][]{
                {"Gallery115454", Gallery115454_Content.class},
                {"Gallery115476", Gallery115476_Content.class},
                {"Gallery115916", Gallery115916_Content.class},
                {"Gallery115923", Gallery115923_Content.class}});
    }

    /**
     * Prefix for resource array names and for the asset folder, e.g. "Gallery115454" gives the
     * array "Gallery115454_photo_titles".
     */
    private final String gallery;
    private final Class<? extends MivorioActivity> pagerClass;
    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can recreate the activity and get the new instance.
     */
    private ActivityController<? extends MivorioActivity> controller;
    private MivorioActivity screen;

    public PagersTest(String gallery, Class<? extends MivorioActivity> pagerClass) {
        this.gallery = gallery;
        this.pagerClass = pagerClass;
    }

    @Before
    public void openAtTheSecondPhoto() {
        // index_position 1 selects the second photo; the idle lets posted layout work run before
        // any test reads the pager.
        controller = Robolectric.buildActivity(pagerClass,
                new Intent(application, pagerClass).putExtra("index_position", 1)).setup();
        screen = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The page on screen.
     */
    private View currentPage() {
        // The pager also holds neighbouring pages as children; only the one whose left edge equals
        // the scroll offset is the one shown.
        PhotoViewPager pager = (PhotoViewPager) screen.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX())
                return page;
        }
        throw new AssertionError("no page on screen");
    }

    /**
     * The second entry of the gallery's array with that suffix.
     */
    private String secondOf(String array) {
        Resources resources = screen.getResources();
        // Looks the array up by built name, e.g. "Gallery115923" + "_photo_captions", and takes
        // entry [1] to match position 1.
        return resources.getStringArray(resources.getIdentifier(gallery + array, "array", screen.getPackageName()))[1];
    }

    @Test
    public void opensAtIndexPositionWithTitleAndCaption() {
        PhotoViewPager pager = (PhotoViewPager) screen.findViewById(R.id.pager);
        // Each gallery is expected to have three pages, with item 1 the one asked for.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        View page = currentPage();
        assertEquals(secondOf("_photo_titles"), ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(secondOf("_photo_captions"), ((TextView) page.findViewById(R.id.caption)).getText().toString());
        // The photo loads asynchronously; waitForImage keeps idling the looper for up to ten
        // seconds until a drawable appears.
        Screens.waitForImage((ImageView) page.findViewById(R.id.photo));
    }

    @Test
    public void captionsItemHidesThemAndRecreationKeepsThat() {
        assertEquals(View.VISIBLE, currentPage().findViewById(R.id.caption_panel).getVisibility());
        Screens.chooseOption(screen, R.id.captions);
        // The panel becomes INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, currentPage().findViewById(R.id.caption_panel).getVisibility());

        // recreate destroys and rebuilds the activity, and the idle lets the new pager lay out;
        // the hidden state must still hold on the new page.
        screen = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, currentPage().findViewById(R.id.caption_panel).getVisibility());
    }

    @Test
    public void shareItemAndContextMenuShareTheCurrentPhoto() {
        Screens.chooseOption(screen, R.id.share);
        // chosen asserts a chooser was started and unwraps its inner intent, whose stream must be
        // the provider URI of photo_2.jpg.
        assertEquals(Screens.providerUri(gallery, "photo_2.jpg"),
                Screens.chosen(screen).getParcelableExtra(Intent.EXTRA_STREAM));

        // getNextStartedActivity consumed the first chooser, so the next chosen call sees the one
        // from the context menu.
        Screens.chooseFromContextMenu(currentPage().findViewById(R.id.photo), "Share");
        assertEquals(Screens.providerUri(gallery, "photo_2.jpg"),
                Screens.chosen(screen).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndOffersIt() {
        // The copy needs write permission, and LegacyMediaStore stands in for the media store so
        // that inserting the copy by file path succeeds.
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.LegacyMediaStore.install();
        Screens.chooseOption(screen, R.id.set_as_wallpaper);
        // The copy must have the bundled asset's byte length, and it must be offered inside a
        // chooser as ACTION_ATTACH_DATA.
        assertEquals(Screens.asset(gallery, "photo_2.jpg").length(), Screens.wallpaperCopy("wallpaper.jpg").length());
        assertEquals(Intent.ACTION_ATTACH_DATA, Screens.chosen(screen).getAction());
    }

    @Test
    @Config(shadows = WallpaperManagerShadow.class)
    public void withNoChooserTheSettingsOpenElseThePhotoIsSetDirectly() {
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.LegacyMediaStore.install();
        // With activity checking on and no activity yet registered for setting a wallpaper, the
        // context menu item sets the photo itself through WallpaperManager, whose bytes
        // WallpaperManagerShadow keeps.
        shadowOf(application).checkActivities(true);

        Screens.chooseFromContextMenu(currentPage().findViewById(R.id.photo), "Set as wallpaper");
        assertEquals(Screens.asset(gallery, "photo_2.jpg").length(), WallpaperManagerShadow.wallpaper.length);
        // Two change broadcasts must still give only one toast.
        application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());

        ComponentName settings = new ComponentName("com.example.wallpaper", "com.example.wallpaper.Picker");
        // Once an activity takes ACTION_SET_WALLPAPER in the default category, the option starts
        // that action instead of setting the photo.
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(settings);
        IntentFilter setWallpaper = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        setWallpaper.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(settings, setWallpaper);
        Screens.chooseOption(screen, R.id.set_as_wallpaper);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_SET_WALLPAPER, started.getAction());
    }
}
