package com.dalrotia.merci.app.ui;

import android.support.v4.app.Fragment;

/**
 * The settings screen, opened by the home's settings option.
 */
public class SettingsFragment extends Fragment {
}
