/*
 * Holds two immutable settings, set once in the constructor, that a camera capture reads.
 */
package app.photo.picker.internal.model;

/**
 * Where a camera picture goes: the public pictures folder or the app's own, shared through the
 * FileProvider of this authority.
 */
public class CaptureOptions {

    public final boolean isPublic;
    public final String authority;

    public CaptureOptions(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
