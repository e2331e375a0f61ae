package app.dialog;

import android.content.DialogInterface;

/**
 * A button that only closes its dialog; index tells the buttons apart.
 */
public final class IndexedNoOpListener implements DialogInterface.OnClickListener {
    public final int index;

    public IndexedNoOpListener(int index) {
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
