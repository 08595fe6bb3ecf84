/*
 * Checked exception type for the app, adding nothing to Exception.
 */
package app.core;

public class AppException extends Exception {
}
