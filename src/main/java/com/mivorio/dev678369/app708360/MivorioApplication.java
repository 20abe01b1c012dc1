/*
 * Sets up the application process. MultiDex is installed when the base context attaches. onCreate
 * then stores the resources and application context in static fields and forces two singletons to
 * load, one before and one after Flurry analytics and ad loader setup. Leak watching is left
 * disabled.
 */
package com.mivorio.dev678369.app708360;

import android.content.Context;
import android.content.res.Resources;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.squareup.leakcanary.RefWatcher;

public class MivorioApplication extends AirBopApplication
{
  /**
   * Null until onCreate runs; the static getters return these values.
   */
  private static Resources resources;
  private static Context appContext;
  private RefWatcher watcher;

  @Override
  protected void attachBaseContext(Context base) {
      super.attachBaseContext(base);
      // Runs before onCreate, so classes in secondary dex files can load after it.
      MultiDex.install(this);
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    watcher = RefWatcher.DISABLED;

    MivorioApplication.resources = getResources();
    appContext= getApplicationContext();

    // Reading the holder's instance makes the singleton initialise at startup.
    EarlySingleton earlySingleton = EarlySingleton.Holder.INSTANCE;

    FlurryAgent.setVersionName("5.0.10");

    FlurryAgent.Builder builder = new FlurryAgent.Builder();
    builder.withLogEnabled(false);

    builder.withLogLevel(Log.VERBOSE);
    builder.withListener(new AnalyticsSessionListener());
    builder.build(this, "YOUR_FLURRY_API_KEY");

    AdLoader.initialize();

    LateSingleton lateSingleton = LateSingleton.Holder.INSTANCE;
  }

  public static Resources getAppResources()
  {
    return MivorioApplication.resources;
  }

  public static Context getAppContext()
  {
    return MivorioApplication.appContext;
  }


}
