/*
 * A single shared RxJava error consumer that logs each throwable it receives through Timber at
 * error level.
 */
package app.action;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class ErrorConsumer implements Consumer {

    public static final ErrorConsumer INSTANCE = new ErrorConsumer();

    private ErrorConsumer() {
    }

    @Override
    public final void accept(Object throwable) {
        // The cast is needed because Consumer is used as a raw type.
        Timber.e((Throwable) throwable);

    }

}
