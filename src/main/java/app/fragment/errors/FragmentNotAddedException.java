package app.fragment.errors;

import androidx.fragment.app.s_2;

/**
 * Adds no state; it only marks the not-added case by its type.
 */
public final class FragmentNotAddedException extends FragmentException {
    public FragmentNotAddedException(s_2 fragment, String message) {
        super(fragment, message);
    }
}
