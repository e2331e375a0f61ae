package app.fragment.errors;

import androidx.fragment.app.s_2;

/**
 * Unchecked, so callers need not declare it; the fragment field is public and final.
 */
public abstract class FragmentException extends RuntimeException {
    public final s_2 fragment;

    public FragmentException(s_2 fragment, String message) {
        super(message);
        this.fragment = fragment;
    }
}
