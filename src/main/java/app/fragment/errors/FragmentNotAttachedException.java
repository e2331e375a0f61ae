/*
 * Only passes the fragment and message up, so handlers can catch the not-attached case on its own.
 */
package app.fragment.errors;

import androidx.fragment.app.Fragment;

public final class FragmentNotAttachedException extends FragmentException {
    public FragmentNotAttachedException(Fragment fragment, String message) {
        super(fragment, message);
    }
}
