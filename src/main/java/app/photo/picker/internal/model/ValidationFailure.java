/*
 * Carries one refusal message from a content check back to the picker.
 */
package app.photo.picker.internal.model;

/**
 * Why a picked file was refused; the message is shown to the user.
 */
public class ValidationFailure {

    public String message;

    public ValidationFailure(String message) {
        this.message = message;
    }
}
