/*
 * A dialog button handler that opens NewCategoryDialog for its event, passing the event's name
 * under "eventName".
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

import com.zalterel.dayssince.Event;

import ui.MainActivity;

/**
 * Opens NewCategoryDialog for the event.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final Event event;

    public DialogActionListener(MainActivity activity, Event event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NewCategoryDialog newCategoryDialog = new NewCategoryDialog();
        Bundle bundle = new Bundle();
        // NewCategoryDialog reads the event back by this name.
        bundle.putString("eventName", event.getName());
        newCategoryDialog.setArguments(bundle);
        newCategoryDialog.show(activity.getSupportFragmentManager(), "newCategoryDialog");
    }
}
