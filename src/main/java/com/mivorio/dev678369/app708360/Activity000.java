/*
 * Lists the entry titles from one string array and, on a tap, reads the class name at the same
 * position from a parallel array of class names. The store entry runs its own intent in place.
 * Every other entry is started through ActivityLauncher, so the start goes through the
 * interstitial.
 */
package com.mivorio.dev678369.app708360;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The home screen: lists the galleries and the store link, and opens the one tapped.
 */
public class Activity000 extends ActionBarListDashboardActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.activity_000_entry_titles)));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes both arrays, so the titles and class names must stay the same
        // length and in the same order.
        String className = getResources().getStringArray(R.array.activity_000_entry_classes)[position];
        // Comparing names lets the store entry be matched without loading any class.
        if (Market189426.class.getName().equals(className)) {
            new Market189426().runIntent(this);
            return;
        }
        try {
            ActivityLauncher.launch(this, new Intent(this, Class.forName(className)));
        } catch (ClassNotFoundException e) {
            // an entry whose screen is missing does nothing
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_000);
    }
}
