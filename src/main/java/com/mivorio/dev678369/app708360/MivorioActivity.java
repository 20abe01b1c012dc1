package com.mivorio.dev678369.app708360;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of every screen: lays out the content, makes the layout's toolbar the action bar and
 * takes Up to the parent screen.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The detail overrides go on the theme before any view is made from it.
        if (isDetailActivity())
            getTheme().applyStyle(getDetailOverridesResId(), true);
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    /**
     * The detail style a screen starts from; the pagers swap it for its pinned counterpart.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Class<?> parent = ActivityHelper.findParentClass(this);
            if (parent != null) {
                Intent intent = new Intent(this, parent);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class ActivityHelper {

        /**
         * True when one of the activity's parent class names is a class of the app. The style is
         * not consulted.
         */
        public static boolean isParentReachable(MivorioActivity activity, String style) {
            return findParentClass(activity) != null;
        }

        static Class<?> findParentClass(MivorioActivity activity) {
            for (String className : activity.getParentClassNamesArray()) {
                try {
                    return Class.forName(className);
                } catch (ClassNotFoundException e) {
                    // try the next parent
                }
            }
            return null;
        }
    }
}
