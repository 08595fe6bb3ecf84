/*
 * Keeps the picker's settings in one process-wide instance reached through InstanceHolder.
 */
package app.photo.picker.internal.model;

import app.photo.picker.TypeVerifyHandler;
import app.photo.picker.verify.ContentVerifyHandler;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The picker's settings, one shared instance.
 */
public final class SelectionConfig {

    /**
     * Accepted media types; a file passes when one of them accepts it.
     */
    public Set<TypeVerifyHandler> typeVerifyHandlers = new LinkedHashSet<>();
    /**
     * Content checks run in order after the type check; null when there are none.
     */
    public List<ContentVerifyHandler> contentVerifyHandlers;

    /**
     * The nested holder is initialized on first access, giving one instance without locking; its
     * fields stay mutable, so any caller can change them.
     */
    public static final class InstanceHolder {
        public static final SelectionConfig instance = new SelectionConfig();
    }
}
