/*
 * Mutable holder of one picked file's Uri, null until set.
 */
package app.photo.picker.internal.model;

import android.net.Uri;

/**
 * One picked media file.
 */
public class MediaItem {

    public Uri uri;
}
