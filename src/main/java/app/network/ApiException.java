/*
 * Checked exception whose message ErrorHandler shows to the user unchanged.
 */
package app.network;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
