// Stand-in for Matisse's SelectionSpec (com.zhihu.matisse.internal.entity), which no registry here
// serves. Only the settings the app's builder chain sets and the picker reads.
package com.zhihu.matisse.internal.entity;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;

import java.util.Set;

public final class SelectionSpec {

    private static final SelectionSpec INSTANCE = new SelectionSpec();

    public Set<MimeType> mimeTypeSet;
    public int themeId;
    public ImageEngine imageEngine;

    private SelectionSpec() {
    }

    public static SelectionSpec getInstance() {
        return INSTANCE;
    }

    /**
     * The shared spec, back at its defaults.
     */
    public static SelectionSpec getCleanInstance() {
        INSTANCE.mimeTypeSet = null;
        INSTANCE.themeId = com.dorvevex.holofan.R.style.Matisse_Zhihu;
        INSTANCE.imageEngine = null;
        return INSTANCE;
    }
}
