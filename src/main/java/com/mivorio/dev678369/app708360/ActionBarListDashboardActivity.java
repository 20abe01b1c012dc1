/*
 * An empty abstract DashboardActivity base whose subclasses must handle adapter item clicks.
 */
package com.mivorio.dev678369.app708360;

import android.widget.AdapterView;

public abstract class ActionBarListDashboardActivity extends DashboardActivity implements AdapterView.OnItemClickListener
{
}
