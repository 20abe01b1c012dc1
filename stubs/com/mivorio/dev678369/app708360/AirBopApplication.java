package com.mivorio.dev678369.app708360;

import android.app.Application;

/**
 * Stand-in for the base application class of the AirBop push-notification service, which this
 * build does not have: a plain Application that receives no notifications.
 */
public class AirBopApplication extends Application {
}
