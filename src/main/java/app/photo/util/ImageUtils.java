/*
 * Helpers for image handling in the photo picker. getScaledSize reads only an image's bounds
 * through the content resolver. It swaps them when the EXIF orientation marks a quarter turn, then
 * scales the size to fit the screen, using getFilePath to find the file for ExifHelper.
 * checkFileType checks a selected item against the handler lists held in the SelectionConfig
 * singleton. bytesToMegabytes rounds sizes for display.
 */
package app.photo.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;

import app.photo.picker.Strings;
import app.photo.picker.TypeVerifyHandler;
import app.photo.picker.internal.model.MediaItem;
import app.photo.picker.internal.model.SelectionConfig;
import app.photo.picker.internal.model.ValidationFailure;
import app.photo.picker.verify.ContentVerifyHandler;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public final class ImageUtils {

    /**
     * This method calculates image size to fit the size of current screen
     *
     * @param imageUri image to get its size
     * @param activity activity to calculate screen size
     * @return a scaled point to keep image aspects
     */
    public static Point getScaledSize(Uri imageUri, Activity activity) {

        InputStream input = null;
        //gets original size of image
        android.content.ContentResolver resolver = activity.getContentResolver();
        Point size;
        try {
            BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
            // Only outWidth and outHeight are filled in, so no pixel memory is allocated for the
            // image.
            onlyBoundsOptions.inJustDecodeBounds = true;
            input = resolver.openInputStream(imageUri);
            BitmapFactory.decodeStream(input, null, onlyBoundsOptions);

            int w = onlyBoundsOptions.outWidth;
            int h = onlyBoundsOptions.outHeight;
            size = new Point(w, h);

        } catch (FileNotFoundException e) {
            // A URI that cannot be opened gives 0x0, which leads to the 1600x1600 result below.
            size = new Point(0, 0);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        int imageWidth = size.x;
        int imageHeight = size.y;
        // images rotated by 90 or 270 degrees have width and height swapped
        boolean rotated = false;
        // Orientation is read through the file path, so a URI with no path leaves the size
        // unswapped. Example: a 4000x3000 photo tagged ORIENTATION_ROTATE_90 is treated as
        // 3000x4000.
        try {
            ExifInterface exif = ExifHelper.openExif(getFilePath(resolver, imageUri));
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90
                    || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotated = true;
            }
        } catch (IOException | NullPointerException e) {
            // openExif throws NullPointerException when the Uri gives no file path.
            Log.e("ImageUtils", "could not read exif info of the image: " + imageUri);
        }
        if (rotated) {
            imageWidth = size.y;
            imageHeight = size.x;
        }
        if (imageHeight == 0) {
            // Returned when no height is known, which also keeps the division below from dividing
            // by zero.
            return new Point(1600, 1600);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float screenWidth = metrics.widthPixels;
        float screenHeight = metrics.heightPixels;
        // The smaller scale fits both sides. Example: a 1000x2000 image on a 1080x1920 screen
        // gives scales 1.08 and 0.96, so the result is 960x1920.
        float widthScale = screenWidth / imageWidth;
        float heightScale = screenHeight / imageHeight;
        if (widthScale > heightScale) {
            return new Point((int) (imageWidth * heightScale), (int) (imageHeight * heightScale));
        }
        return new Point((int) (imageWidth * widthScale), (int) (imageHeight * widthScale));
    }



    /**
     * Returns null when the item passes and otherwise the first failure found. One type handler
     * accepting the URI is enough, while every content handler must return null for the item to
     * pass.
     */
    public static ValidationFailure checkFileType(Context context, MediaItem file) {
        boolean typeAccepted = false;
        if (context != null) {
            ContentResolver contentResolver = context.getContentResolver();
            for (TypeVerifyHandler handler : SelectionConfig.InstanceHolder.instance.typeVerifyHandlers) {
                if (handler.accepts(contentResolver, file.uri)) {
                    typeAccepted = true;
                    break;
                }
            }
        }
        if (!typeAccepted) {
            return new ValidationFailure(context.getString(Strings.error_file_type));
        }
        // Content handlers run only after the type check passes, in list order; a null list skips
        // this stage.
        List<ContentVerifyHandler> contentVerifyHandlers = SelectionConfig.InstanceHolder.instance.contentVerifyHandlers;
        if (contentVerifyHandlers != null) {
            for (ContentVerifyHandler handler : contentVerifyHandlers) {
                ValidationFailure result = handler.verify(context, file);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Converts a byte count to megabytes, rounded to one decimal place
     */
    public static float bytesToMegabytes(long bytes) {
        float megabytes = bytes / 1024.0f / 1024.0f;
        // Locale.ENGLISH fixes the decimal separator as a dot, so Float.valueOf can parse the
        // text. Example: 1572864 bytes is exactly 1.5, while 1000000 bytes is about 0.954 and
        // becomes 1.0.
        DecimalFormat decimalFormat = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        return Float.valueOf(decimalFormat.format(megabytes));
    }
    /**
     * Resolves real file path by uri
     *
     * @param resolver content resolver used for the query
     * @param uri      file uri
     * @return real file path
     */
    public   static String getFilePath(ContentResolver resolver, Uri uri) {
        if (uri == null) {
            return null;
        }
        // For content URIs the path comes from the MediaStore DATA column of the first row; a null
        // cursor or no rows falls through to null.
        if ("content".equals(uri.getScheme())) {
            String[] filePathColumn = {MediaStore.MediaColumns.DATA};
            Cursor cursor = null;
            try {
                cursor = resolver.query(uri, filePathColumn, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    return cursor.getString(columnIndex);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            // Any other scheme, such as file, yields the URI's path component as it stands.
            return uri.getPath();
        }
        return null;
    }
}
