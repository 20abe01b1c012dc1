/*
 * Runs a caller's action at the point in an interstitial ad's life chosen by getState(): before
 * showing, right after the request, on close, or on close or failure. Each of those points also
 * reports to AdLoader.onInterstitialFinished. Subclasses decide state, availability and display,
 * and they must call onAdClosed or onAdFailed when the ad ends. Static audio fields are shared
 * with the nested receiver.
 */
package com.mivorio.dev678369.app708360;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase
{
    private Runnable pendingAction;
    boolean shouldShow = true;

	static Context appContext;

	static AudioItem currentAudio = null;
	static boolean audioPaused = false;
	static AudioServiceReceiver audioReceiver = null;


	/**
	 * Clears the action after running it, so it runs at most once even if several timing points
	 * fire.
	 */
	private void runPendingAction()
    {
        if (pendingAction != null)
        {
            pendingAction.run();
            pendingAction = null;
        }
    }

    /**
     * Replaces any earlier pending action with this one and returns canShow(). When canShow() is
     * false, or the timing is AFTER_REQUEST, the action runs before this returns; later closes or
     * failures then find nothing pending.
     */
    public final boolean requestAd(Runnable callWhenComplete)
    {
        pendingAction = callWhenComplete;
        if (getState() == InterstitialTiming.BEFORE_SHOW)
        {
            runPendingAction();
	        AdLoader.onInterstitialFinished();
        }

        boolean canShow = canShow();
	    if (!canShow || getState() == InterstitialTiming.AFTER_REQUEST)
	    {
		    runPendingAction();
		    AdLoader.onInterstitialFinished();
	    }
        return canShow;
    }

    protected void onAdActivity(Activity currentActivity)
    {

    }

    protected abstract int getState();
    protected abstract boolean canShow();
    protected abstract boolean isReady();
    protected abstract boolean showAd(Activity currentActivity);

    protected final void onAdClosed()
    {
	    if (getState() == InterstitialTiming.ON_CLOSE || getState() == InterstitialTiming.ON_CLOSE_OR_FAILURE)
	    {
		    runPendingAction();
	    }
        AdLoader.onInterstitialFinished();
    }

    protected final void onAdFailed()
    {
	    if (getState() == InterstitialTiming.ON_CLOSE_OR_FAILURE)
	    {
		    runPendingAction();
	    }
        AdLoader.onInterstitialFinished();
    }

	public static class AudioServiceReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent != null)
			{

				if ("".equals(intent.getAction()))
				{
					String eventString = intent.getStringExtra("");

					AudioPlayer.State event = AudioPlayer.State.valueOf(eventString);

					switch (event)
					{
						case Paused:
						{
							// Acts only on a Paused event while audioPaused is set: it stores the
							// item sent with the broadcast as currentAudio and clears the flag.
							if (audioPaused)
							{
								currentAudio = (AudioItem) intent.getParcelableExtra("");
								audioPaused = false;
							}
						}
						break;
					}
				}
			}
		}
	}
}
