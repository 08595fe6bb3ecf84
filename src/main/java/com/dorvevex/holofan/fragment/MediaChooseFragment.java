package com.dorvevex.holofan.fragment;

import a.b.d.j.g_2;

/**
 * Adds no members or overrides to g_2.
 */
public class MediaChooseFragment extends g_2{

}
