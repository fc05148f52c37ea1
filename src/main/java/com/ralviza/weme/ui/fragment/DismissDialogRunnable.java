/*
 * Wraps a LoadingDialog in a Runnable whose run dismisses it, so the dismissal can be handed to
 * anything that runs a Runnable.
 */
package com.ralviza.weme.ui.fragment;

import com.ralviza.weme.ui.dialog.LoadingDialog;

class DismissDialogRunnable implements Runnable {

    private final LoadingDialog dialog;

    DismissDialogRunnable(LoadingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
