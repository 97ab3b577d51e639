/*
 * Builds and shows a title-less dialog from the dialog_info layout whose close button dismisses
 * it; each call makes a new dialog.
 */
package com.evmeno.eczane.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.evmeno.eczane.R;

/** About the app, and what the two marker colours mean. */
public class InfoViewDialog {

    public void showDialog(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        // Must come before setContentView, since Android rejects window features requested after
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_info);
        dialog.findViewById(R.id.info_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
