/*
 * A Path for one finger stroke that can be copied, and that changeCoordinate shifts and scales in
 * place with a single matrix.
 */
package com.dorvevex.holofan.model;

import android.graphics.Matrix;
import android.graphics.Path;

/**
 * A finger stroke of the painter; the text is laid along it.
 */
public class PaintPath extends Path {

    public PaintPath() {
        super();
    }

    public PaintPath(PaintPath src) {
        super(src);
    }

    /**
     * Moves the path by (dx, dy), then scales it by scale about the origin, in place.
     */
    public void changeCoordinate(float dx, float dy, float scale) {
        Matrix matrix = new Matrix();
        matrix.setTranslate(dx, dy);
        // postScale runs after the translate, so the point (10, 0) with dx 5 and scale 2 lands at
        // (30, 0).
        matrix.postScale(scale, scale);
        transform(matrix);
    }
}
