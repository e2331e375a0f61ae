package preference;

import androidx.fragment.app.DialogFragment;

/**
 * A list preference's choice dialog: the picked entry and the button that closed it.
 */
public class ListChoiceDialog extends DialogFragment {
    public int clickedIndex;
    public int whichButton;
}
