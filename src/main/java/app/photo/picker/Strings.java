/*
 * Re-exports the app's error_file_type string id for picker code.
 */
package app.photo.picker;

import com.dorvevex.holofan.R;

/**
 * String resources of the picker.
 */
public final class Strings {

    public static final int error_file_type = R.string.error_file_type;
}
