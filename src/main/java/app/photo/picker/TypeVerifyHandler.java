package app.photo.picker;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * One accepted media type of the picker.
 */
public interface TypeVerifyHandler {

    /**
     * True when the file behind uri is of this type.
     */
    boolean accepts(ContentResolver resolver, Uri uri);
}
