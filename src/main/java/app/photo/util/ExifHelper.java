package app.photo.util;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * Static helper; its only method checks for null before touching ExifInterface.
 */
public final class ExifHelper {

    /**
     * Opens exif information with given file name
     *
     * @param filename filename to look for exif information
     * @return ExifInterface object to read exif information
     * @throws IOException if the exif information cannot be read
     * @throws NullPointerException if filename is null
     */
    public static ExifInterface openExif(String filename) throws IOException {
        // A null name fails here with this message, before any ExifInterface is built.
        if (filename == null) {
            throw new NullPointerException("filename should not be null");
        }
        return new ExifInterface(filename);
    }
}
