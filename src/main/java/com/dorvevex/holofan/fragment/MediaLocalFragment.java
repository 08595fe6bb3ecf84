package com.dorvevex.holofan.fragment;

import a.b.g.a.g_2;

/**
 * Adds no members or overrides to g_2.
 */
public class MediaLocalFragment extends g_2 {

}
