/*
 * Resolves a media Uri to a file path by handing the context's ContentResolver to
 * ImageUtils.getFilePath.
 */
package com.dorvevex.holofan.lwplayer;

import android.content.Context;
import android.net.Uri;

import app.photo.util.ImageUtils;

/**
 * File path behind a media Uri.
 */
public class UriToPathUtil {

    /**
     * The DATA column of a content Uri, the path of any other Uri; null when the query finds nothing.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        return ImageUtils.getFilePath(context.getContentResolver(), uri);
    }
}
