package app.core;

/**
 * Adds nothing to c.d.a.t.a_2 and, being final, cannot be extended.
 */
public final class AppTransitionOptions extends c.d.a.t.a_2 {
}
