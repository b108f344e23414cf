package com.obnofen.android;

import android.support.v4.app.Fragment;

/**
 * Section for a drawer row past the four fixed ones, given its row as the "position" argument;
 * no row reaches it today.
 */
public class CountryFragment extends Fragment {
}
