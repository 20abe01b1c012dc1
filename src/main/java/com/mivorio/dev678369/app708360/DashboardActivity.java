/*
 * Fills in the MivorioActivity hooks for dashboards: the analytics type is "Dashboard", and there
 * is no custom window colour and no detail style, so onCreate applies no detail overrides.
 */
package com.mivorio.dev678369.app708360;

/**
 * Base of the home screens: they have a toolbar and no parent screen.
 */
public abstract class DashboardActivity extends MivorioActivity {

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Dashboard";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // With no names, findParentClass returns null, so Up starts nothing.
        return new String[0];
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
}
