/*
 * Tracks checkbox changes for two kinds of multi-choice dialog. Type 0 keeps
 * CategoryDialog.checkedIndices in step with the ticked positions. Any other type adds or removes
 * the matching entry value in a MultiChoiceDialog's newValues.
 */
package app.dialog;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

import preference.MultiChoiceDialog;

public final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final int type;
    public final DialogFragment owner;

    public MultiChoiceListener(DialogFragment owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i, boolean checking) {
        switch (type) {
            case 0 -> {
                // The Integer cast on remove drops the value i rather than the element at position
                // i. The contains check means unticking an index that is not in the list changes
                // nothing.
                CategoryDialog categoryDialog = (CategoryDialog) owner;
                //*i will hold the index of the item which gets clicked*
                if (checking) categoryDialog.checkedIndices.add(i);
                else if (categoryDialog.checkedIndices.contains(i))
                    categoryDialog.checkedIndices.remove((Integer) i);
            }
            default -> {
                MultiChoiceDialog chooser = (MultiChoiceDialog) owner;
                // changed becomes true once any add or remove actually alters newValues, and the
                // |= keeps it true after that.
                if (checking) chooser.changed |= chooser.newValues.add(chooser.entryValues[i].toString());
                else chooser.changed |= chooser.newValues.remove(chooser.entryValues[i].toString());
            }
        }
    }
}
