package com.dalrotia.merci.app.home.ui;

import android.support.v4.app.Fragment;

/**
 * The home screen, the root of MainActivity's content.
 */
public class HomeFragment extends Fragment {
}
