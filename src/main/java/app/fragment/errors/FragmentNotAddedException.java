/*
 * Only passes the fragment and message up, so handlers can catch the not-added case on its own.
 */
package app.fragment.errors;

import androidx.fragment.app.Fragment;

public final class FragmentNotAddedException extends FragmentException {
    public FragmentNotAddedException(Fragment fragment, String message) {
        super(fragment, message);
    }
}
