/*
 * Shows an indeterminate spinner dialog. newInstance stores the title and message in the
 * arguments, and onCreateDialog builds the dialog from them. setMessage writes to both the
 * arguments and any dialog now on screen, so a dialog created again shows the latest message.
 */
package com.telbevex.smartcleaner.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * A loading dialog: a spinner with a message.
 */
public class ProgressDialogFragment extends DialogFragment {

    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";

    /**
     * title is a string resource id, 0 for none.
     */
    public static ProgressDialogFragment newInstance(int title, String message) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The message goes into the arguments first, because getDialog() is null before the dialog is
     * created and the arguments are what onCreateDialog reads.
     */
    public void setMessage(String message) {
        getArguments().putString(KEY_MESSAGE, message);
        ProgressDialog dialog = (ProgressDialog) getDialog();
        if (dialog != null) {
            dialog.setMessage(message);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(true);
        int title = getArguments().getInt(KEY_TITLE);
        // A title of 0 means no title is set.
        if (title != 0) {
            dialog.setTitle(title);
        }
        dialog.setMessage(getArguments().getString(KEY_MESSAGE));
        return dialog;
    }
}
