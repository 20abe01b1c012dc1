/*
 * Opens the home activity, taps its fifth list entry and returns the intent that tap started. It
 * does this under three setups: defaults, a registered browser with activity checking on, and a
 * changed device manufacturer. The test also checks which link forms
 * CapabilityChecks.extractPackageName turns into a package name.
 */
package com.mivorio.dev678369.app708360;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/**
 * The home screen's store entry, Market189426.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreLinkTest {

    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Taps the store entry of the home screen; returns what it started.
     */
    private Intent tapStoreEntry() {
        Activity000 home = Robolectric.buildActivity(Activity000.class).setup().get();
        // The idle lets the list build its rows, since getChildAt(4) needs the fifth row to exist.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) home.findViewById(R.id.list);
        // Position 4 and id 4 are the fifth entry, passed with its row view.
        list.performItemClick(list.getChildAt(4), 4, 4);
        // Robolectric returns null here if the tap started nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void opensThePlayStoreApp() {
        Intent started = tapStoreEntry();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=com.mivorio.dev678369.app708360", started.getDataString());
    }

    @Test
    public void opensThePlayStoreWebPageWhenNoAppTakesTheLink() {
        // With checking on, an intent that no registered activity takes fails to start, so only
        // links the browser's filter matches can open.
        shadowOf(application).checkActivities(true);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        // The filter matches only http, so the market link finds no activity and the web address
        // is started instead.
        web.addDataScheme("http");
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(browser, web);

        assertEquals("http://play.google.com/store/apps/details?id=com.mivorio.dev678369.app708360",
                tapStoreEntry().getDataString());
    }

    @Test
    public void opensTheAmazonStoreOnAnAmazonDevice() {
        // ShadowBuild changes Build.MANUFACTURER for this test only, and the tap then gives the
        // amzn link.
        ShadowBuild.setManufacturer("Amazon");
        assertEquals("amzn://apps/com.mivorio.dev678369.app708360", tapStoreEntry().getDataString());
    }

    /**
     * Only a details link names a package; the others give "", on which runIntent shows a toast.
     */
    @Test
    public void extractPackageNameTakesOnlyDetailsLinks() {
        assertEquals("com.example.app", CapabilityChecks.extractPackageName("details?id=com.example.app"));
        // Parameters after the id, such as &hl=en, are left out of the package name.
        assertEquals("com.example.app", CapabilityChecks.extractPackageName("details?id=com.example.app&hl=en"));
        assertEquals("", CapabilityChecks.extractPackageName("dev?id=5700313618786177705"));
        assertEquals("", CapabilityChecks.extractPackageName("developer?id=Mivorio"));
        assertEquals("", CapabilityChecks.extractPackageName("search?q=dolls"));
    }
}
