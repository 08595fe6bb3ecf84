package com.dorvevex.holofan.fragment;

import android.support.v4.app.Fragment;

/**
 * Adds no members or overrides to Fragment.
 */
public class MediaLocalFragment extends Fragment {

}
