package app.photo.picker.verify;

import android.content.Context;

import app.photo.picker.internal.model.MediaItem;
import app.photo.picker.internal.model.ValidationFailure;

/**
 * A check on a picked file's content.
 */
public interface ContentVerifyHandler {

    /**
     * Returns null when the file passes, otherwise why it does not.
     */
    ValidationFailure verify(Context context, MediaItem item);
}
