/*
 * Robolectric tests that start the app as the launcher does. They check the application class and
 * its name, the home screen's toolbar and list, a tap on a gallery entry, and a gallery's Up
 * arrow. startLauncher resolves the launch activity through the package manager instead of naming
 * a class, so the tests follow whatever the manifest marks as the launcher.
 */
package com.mivorio.dev678369.app708360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app as it starts: README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsWhole() {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof MivorioApplication);
        // The app_name resource is also the toolbar title checked in the home-screen test.
        assertEquals("Doll Wallpaper", MivorioApplication.getAppResources().getString(R.string.app_name));
    }

    /**
     * Starts the activity the manifest marks MAIN/LAUNCHER, prints what it shows and draws it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launcherShowsTheHomeScreen() throws Exception {
        Activity home = startLauncher();
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
        ListView list = (ListView) home.findViewById(R.id.list);
        System.out.println("Toolbar: " + toolbar.getTitle());
        for (int i = 0; i < list.getChildCount(); i++)
            System.out.println("  " + ((TextView) list.getChildAt(i)).getText());
        assertEquals("Doll Wallpaper", toolbar.getTitle());
        // getChildCount counts only the rows that are laid out, so all five entries must fit on
        // the test screen.
        assertEquals(5, list.getChildCount());

        View window = home.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this depends on setup() having laid out
        // the decor view. The NATIVE graphics mode makes the draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/home-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    @Test
    public void galleryEntryStartsTheGallery() throws Exception {
        Activity home = startLauncher();
        ListView list = (ListView) home.findViewById(R.id.list);
        // Position 1 is the second entry. The start passes through ActivityLauncher's
        // interstitial, so the assertion holds only if the interstitial has run its callback by
        // then.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Gallery115476.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void upArrowOfAGalleryStartsTheHomeScreen() {
        Gallery115916 gallery = Robolectric.buildActivity(Gallery115916.class).setup().get();
        Toolbar toolbar = (Toolbar) gallery.findViewById(R.id.toolbar);
        // The Up arrow is the toolbar's ImageButton. Clicking it sends android.R.id.home to
        // onOptionsItemSelected, which starts the first loadable parent with CLEAR_TOP and then
        // finishes.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton)
                toolbar.getChildAt(i).performClick();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Activity000.class.getName(), started.getComponent().getClassName());
        assertTrue(gallery.isFinishing());
    }

    private static Activity startLauncher() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Running the main looper's pending work lets the list lay out its rows before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
