/*
 * An alert showing the "message" argument, with an OK button that only closes it.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.zalterel.dayssince.R;

/**
 * Shows the message in the arguments.
 */
public class MessageDialogFragment extends DialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme)
                .setMessage(getArguments().getString("message"))
                .setPositiveButton("OK", new IndexedNoOpListener(0))
                .create();
    }
}
