package preference;

import androidx.fragment.app.DialogFragment;

import java.util.HashSet;
import java.util.Set;

/**
 * A multi-select preference's dialog: the checked values and whether they changed.
 */
public class MultiChoiceDialog extends DialogFragment {
    public final Set<String> newValues = new HashSet<>();
    public boolean changed;
    public CharSequence[] entryValues;
}
