/*
 * Keeps the ResizableImageView it is given in a final field and serves as a ViewBinder.
 */
package app.view;

import app.core.ViewBinder;

import com.dorvevex.holofan.view.ResizableImageView;

public final class ImageViewBinder implements ViewBinder {

    private final ResizableImageView view;

    public ImageViewBinder(ResizableImageView view) {
        this.view = view;
    }
}
