/*
 * Exercises several small parts under Robolectric. It checks how AspectRatioImageView measures
 * against its drawable's 2:1 size and an ancestor cap, and ColumnGridLayoutManager's span count on
 * two screen widths. It also checks that Glide finds GlideConfiguration in the manifest and that
 * an AudioItem survives a parcel round trip. The measure helper builds each view from attributes
 * and fixes 10 px padding, so every expected size is the content size plus 20.
 */
package com.mivorio.dev678369.app708360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The custom view, the grid layout manager, the Glide module and AudioItem.
 */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * A view with these attributes and 10px padding around a 200 x 100 drawable, measured against
     * exact limits; returns its measured width and height.
     */
    private static int[] measure(AttributeSet attributes, View ancestor, int width, int height) {
        AspectRatioImageView view = new AspectRatioImageView(RuntimeEnvironment.getApplication(), attributes);
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(200);
        drawable.setIntrinsicHeight(100);
        view.setImageDrawable(drawable);
        // 10 px on each side, so 20 is taken off each limit and added back to each result.
        view.setPadding(10, 10, 10, 10);
        // Only the ancestor case adds the view as a child of the layout whose id the
        // aspectAncestor attribute names.
        if (ancestor != null)
            ((ViewGroup) ancestor).addView(view);
        // The specs are EXACTLY, yet the results differ from them (420 x 320 gives 420 x 220), so
        // the view sets its own size.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    private static AttributeSet adjust(String flags) {
        // The flag string is "height", "width" or both joined by "|".
        return Robolectric.buildAttributeSet().addAttribute(R.attr.aspectAdjust, flags).build();
    }

    @Test
    public void aspectRatioImageViewFollowsItsDrawable() {
        // both: limits 400 x 300 give 400 x 200 plus padding
        assertEquals(420, measure(adjust("height|width"), null, 420, 320)[0]);
        // 420 − 20 = 400 wide; at 2:1 that gives 200 high, which is within 320 − 20 = 300, so the
        // result is 200 + 20 = 220.
        assertEquals(220, measure(adjust("height|width"), null, 420, 320)[1]);
        // height only: 300 wide gives 150 high
        assertEquals(170, measure(adjust("height"), null, 320, 999)[1]);
        // width only: 150 high gives 300 wide
        assertEquals(320, measure(adjust("width"), null, 999, 170)[0]);
    }

    @Test
    public void aspectRatioImageViewIsCappedByItsAncestor() {
        FrameLayout ancestor = new FrameLayout(application);
        ancestor.setId(R.id.pager);
        // The 1000 x 1000 given here, not the 2000 spec, is the size the cap in the comment below
        // works from.
        ancestor.setLayoutParams(new ViewGroup.LayoutParams(1000, 1000));
        AttributeSet attributes = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.aspectAdjust, "height|width")
                .addAttribute(R.attr.aspectAncestor, "@id/pager")
                .addAttribute(R.attr.aspectWidthRatio, "0.5")
                .addAttribute(R.attr.aspectHeightRatio, "0.5")
                .build();
        // the cap is 1000 * 0.5 - 20 = 480 each way, so 480 x 240 plus padding
        int[] size = measure(attributes, ancestor, 2000, 2000);
        // The cap binds the width, 480 + 20 = 500; the height follows the 2:1 ratio, 240 + 20 =
        // 260, under its own cap of 480.
        assertEquals(500, size[0]);
        assertEquals(260, size[1]);
    }

    /**
     * A grid of that width, its manager asking for 3 columns, once laid out.
     */
    private static int spanCount(int width) {
        // A real activity attaches the grid to a window, and the idle lets layout run so the
        // manager can settle its span count.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView grid = new RecyclerView(activity);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 3);
        grid.setLayoutManager(manager);
        FrameLayout root = new FrameLayout(activity);
        // At mdpi the width in px equals dp, so it compares directly with the 1200 dp screen.
        root.addView(grid, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        return manager.getSpanCount();
    }

    @Test
    @Config(qualifiers = "w1200dp-h1920dp-mdpi")
    public void columnGridOnATabletFitsColumnsToTheScreen() {
        // screen 1200 and 3 columns give 400: 1000 wide keeps 3, 2000 wide takes 5
        assertEquals(3, spanCount(1000));
        assertEquals(5, spanCount(2000));
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp-mdpi")
    public void columnGridOnAPhoneKeepsTheDesiredCount() {
        // On a 400 dp screen even a 2000 px grid keeps the 3 asked for; only the wide
        // configuration changes the count.
        assertEquals(3, spanCount(2000));
    }

    @Test
    public void glideFindsTheModuleInTheManifest() {
        boolean found = false;
        // ManifestParser builds the modules declared in the app manifest, and |= keeps found true
        // once any of them is GlideConfiguration.
        for (GlideModule module : new ManifestParser(application).parse())
            found |= module instanceof GlideConfiguration;
        assertTrue(found);
    }

    @Test
    public void audioItemParcelsNothing() {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(new AudioItem((byte) 0), 0);
        // Rewinds to the start, or the read would begin past the written data.
        parcel.setDataPosition(0);
        assertNotNull(parcel.readParcelable(AudioItem.class.getClassLoader()));
        // Returns the parcel to the platform's pool.
        parcel.recycle();
    }
}
