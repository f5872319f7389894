package com.dalrotia.merci.app.search.ui;

import android.support.v4.app.Fragment;

/**
 * The flight search screen, opened by the home's book-a-flight option.
 */
public class SearchFragment extends Fragment {
}
