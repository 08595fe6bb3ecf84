package app.core;

/**
 * Marker for classes that bind data to a view.
 */
public interface ViewBinder {
}
