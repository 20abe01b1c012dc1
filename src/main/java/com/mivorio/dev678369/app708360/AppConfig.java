/*
 * Reads the ad slot id from the app's integer resources.
 */
package com.mivorio.dev678369.app708360;

import android.content.Context;

public final class AppConfig {

    private AppConfig() {
    }

    public static int getAdSlotId(Context context) {
        return context.getResources().getInteger(R.integer.ad_slot_id);
    }
}
