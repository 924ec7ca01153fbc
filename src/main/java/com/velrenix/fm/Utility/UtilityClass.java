/*
 * Bundles a connectivity check and three kinds of dialog around the activity context given at
 * construction. Dialog button presses go back to the caller through DialogButtonPressResponse, so
 * the caller decides what OK, stay and exit do.
 */
package com.velrenix.fm.Utility;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.velrenix.fm.R;

/**
 * Connection check and the dialogs that the screens share. The context must be an activity,
 * because the dialogs are shown on it.
 */
public class UtilityClass {

    private final Context context;

    public UtilityClass(Context context) {
        this.context = context;
    }

    /**
     * True while the active network is connected.
     */
    public boolean checkInternetConnection() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, and that counts as offline,
        // as does a network that exists but isn't connected yet.
        return info != null && info.isConnected();
    }

    /**
     * A spinner that only the caller closes. It is returned unshown.
     */
    public Dialog getProgressDialog() {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        // Because it is not cancelable, the back key and outside taps leave it up, so the caller
        // must dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Shows a message with one OK button. Because setCancelable(false) is set, the user can close
     * it only with OK, which calls dialogOKButtonPressed.
     */
    public void getAlertDialogWithSingleButtons(final DialogButtonPressResponse response, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        response.dialogOKButtonPressed();
                    }
                })
                .show();
    }

    /**
     * The exit question. The left button stays, the right button confirms.
     */
    public void getAlertDialogWithTwoButtons(final DialogButtonPressResponse response) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.exit_message)
                .setCancelable(false)
                .setNegativeButton(R.string.exit_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button calls the left callback. The dialog dismisses itself
                        // after either click, so callers need not close it.
                        response.dialogLeftButtonPressed();
                    }
                })
                .setPositiveButton(R.string.exit_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        response.dialogRightButtonPressed();
                    }
                })
                .show();
    }

    /**
     * Uses the context passed in, not the stored one, so any context can show this toast.
     */
    public void RadioNotPlaying(Context context) {
        Toast.makeText(context, R.string.radio_not_playing, Toast.LENGTH_SHORT).show();
    }
}
