package com.dorvevex.holofan.fragment;

import android.support.design.widget.BottomSheetDialogFragment;

/**
 * Adds no members or overrides to BottomSheetDialogFragment.
 */
public class MediaChooseFragment extends BottomSheetDialogFragment{

}
