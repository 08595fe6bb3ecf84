// Stand-in for Matisse's entry point (com.zhihu.matisse.Matisse), which no registry here serves.
// Only from(...) and choose(...) of the chain the app starts the picker with.
package com.zhihu.matisse;

import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.Set;

public final class Matisse {

    private final WeakReference<Fragment> fragment;

    private Matisse(Fragment fragment) {
        this.fragment = new WeakReference<>(fragment);
    }

    /**
     * The picker's result goes to this fragment's onActivityResult.
     */
    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment);
    }

    /**
     * Starts a fresh selection spec for the given types.
     */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes, mediaTypeExclusive);
    }

    Fragment getFragment() {
        return fragment.get();
    }
}
