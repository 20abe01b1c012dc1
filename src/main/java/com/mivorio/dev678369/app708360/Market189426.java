package com.mivorio.dev678369.app708360;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

public class Market189426
{
    public void runIntent(Context context)
    {
	    Resources resources = context.getApplicationContext().getResources();
	    String subLink = resources.getString(R.string.Market189426_sublink);

	    if (CapabilityChecks.isAmazonBuild())
	    {
			String packageName = CapabilityChecks.extractPackageName(subLink);
		    // If no package name can be extracted, the user sees a toast instead of a link.
		    if(packageName.length() > 0)
			{
				String appLink = "amzn://apps/" + packageName;
				String webLink = "http://www.amazon.com/gp/mas/dl/" + packageName;
				CapabilityChecks.openLink(context, appLink, webLink);
		    }
		    else
		    {
				Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
		    }
	    }
	    else if(CapabilityChecks.usesAlternateMarket())
	    {
			String marketLink = CapabilityChecks.getAlternateMarketLink(context, subLink);
			// A null or empty alternate link means nothing is opened and no message is shown.
			if(marketLink != null && !marketLink.equals(""))
			{
				CapabilityChecks.openLink(context, marketLink, marketLink);
		    }
	    }
	    else
	    {
		    String appLink = "market://" + subLink;
		    String webLink = null;

		    // The web link depends on the sublink's prefix. "details?" and "developer?" go under
		    // the store's apps path over http, "dev?" goes under the same path over https, and
		    // anything else goes directly under the store root.
		    if(subLink.startsWith("details?") || subLink.startsWith("developer?"))
		    {
			    webLink = "http://play.google.com/store/apps/" + subLink;
		    }
		    else if(subLink.startsWith("dev?"))
		    {
			    webLink = "https://play.google.com/store/apps/" + subLink;
		    }
		    else
		    {
			    webLink = "http://play.google.com/store/" + subLink;
		    }
			CapabilityChecks.openLink(context, appLink, webLink);
	    }
    }
}
