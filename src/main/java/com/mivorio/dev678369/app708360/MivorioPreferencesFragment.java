/*
 * An empty abstract base for preference screens built on PreferenceFragmentCompat.
 */
package com.mivorio.dev678369.app708360;

import android.support.v7.preference.PreferenceFragmentCompat;

public abstract class MivorioPreferencesFragment extends PreferenceFragmentCompat
{

}
