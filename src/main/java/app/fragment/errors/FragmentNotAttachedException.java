package app.fragment.errors;

import androidx.fragment.app.s_2;

/**
 * Adds no state; it only marks the not-attached case by its type.
 */
public final class FragmentNotAttachedException extends FragmentException {
    public FragmentNotAttachedException(s_2 fragment, String message) {
        super(fragment, message);
    }
}
