// Stand-in for Matisse's SelectionCreator (com.zhihu.matisse), which no registry here serves.
// Only the builder calls the app chains after Matisse.choose(...).
package com.zhihu.matisse;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.Set;

public final class SelectionCreator {

    private final Matisse matisse;
    private final SelectionSpec spec;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        this.matisse = matisse;
        spec = SelectionSpec.getCleanInstance();
        // mediaTypeExclusive is dropped here; in Matisse it stops one selection from mixing images
        // and videos.
        spec.mimeTypeSet = mimeTypes;
    }

    // The picker lists every chosen type and answers one tapped item, so these two only chain.
    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        spec.imageEngine = imageEngine;
        return this;
    }

    public SelectionCreator theme(int themeId) {
        spec.themeId = themeId;
        return this;
    }

    /**
     * Opens the picker; it answers RESULT_OK with the chosen Uris under MatisseActivity.EXTRA_RESULT_SELECTION.
     */
    public void forResult(int requestCode) {
        Fragment fragment = matisse.getFragment();
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        fragment.startActivityForResult(new Intent(fragment.getActivity(), MatisseActivity.class), requestCode);
    }
}
