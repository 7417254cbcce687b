/*
 * Shows a cancelable dialog that is prefilled with the bulb's current name. Rename passes the
 * edited text to the listener and then closes the dialog, while Cancel only closes it. Focusing
 * the field asks for the soft keyboard. The dialog is built once in the constructor, and callers
 * open and close it through show and close.
 */
package com.dralenix.ui.popups;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.dralenix.R;
import com.dralenix.models.beon.BeonBulb;

public class RenameBulbPopup {
    private final Dialog dialog;

    public interface OnRenameListener {
        public void onRename(String newName);
    }

    public RenameBulbPopup(Context context, BeonBulb beonBulb, final OnRenameListener onRenameListener){
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.rename_bulb_popup);
        dialog.setTitle("Bulb Name");
        dialog.setCancelable(true);

        Button rename = (Button) dialog.findViewById(R.id.rename_bulb_button);
        Button cancel = (Button) dialog.findViewById(R.id.cancel_button);
        final EditText newNameEditText = (EditText) dialog.findViewById(R.id.newNameEditText);
        newNameEditText.setText(beonBulb.getName());
        // Setting the selection to the text length puts the cursor after the last character, so
        // typing appends to the name.
        newNameEditText.setSelection(newNameEditText.getText().length());

        rename.setOnClickListener(view -> {
            // The text is passed as it stands, so an empty or unchanged name still reaches the
            // listener.
            onRenameListener.onRename(String.valueOf(newNameEditText.getText()));
            dialog.cancel();
        });

        newNameEditText.setOnFocusChangeListener((view, isFocused)->{
            if(isFocused){
                Window window = dialog.getWindow();
                if(window != null){
                    // Keeps the soft keyboard visible while the name field has focus.
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        cancel.setOnClickListener(view -> dialog.cancel());
    }

    public void show() {
        if (dialog != null){
            dialog.show();
        }
    }

    public void close(){
        if(dialog != null){
            dialog.cancel();
        }
    }


}
