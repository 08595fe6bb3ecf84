package app.action;

import f.a.p.b_2;

import m.a.a_2;

public final class ErrorConsumer implements b_2 {

    /**
     * This single instance is shared; it holds no state.
     */
    public static final ErrorConsumer INSTANCE = new ErrorConsumer();

    private ErrorConsumer() {
    }

    @Override
    public final void a(Object throwable) {
        // The argument must be a Throwable, or the cast throws.
        a_2.c.b((Throwable) throwable);

    }

}
