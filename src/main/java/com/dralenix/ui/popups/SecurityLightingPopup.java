package com.dralenix.ui.popups;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dralenix.R;

/**
 * Shows an alert dialog with a checkbox and a "got it" button, both bound by ButterKnife from an
 * inflated layout. Any dismissal reports the checkbox state to the close listener. The button
 * dismisses the dialog and also reports the state to its own listener, so both listeners can
 * receive it.
 */
public class SecurityLightingPopup extends AlertDialog {
    @BindView(R.id.checkBox)
    CheckBox checkBox;
    private OnCloseListener onCloseListener;
    private OnGotItButtonClickListener onGotItButtonClickListener;

    public interface OnCloseListener {
        void onClose(boolean checked);
    }

    public interface OnGotItButtonClickListener {
        void onClick(boolean checked);
    }

    public SecurityLightingPopup(Context context) {
        super(context);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.security_lighting_popup, null);
        // Binding has to happen before the view is used, because onDismiss and onGotItButtonClick
        // read checkBox.
        ButterKnife.bind(this, view);
        setView(view);

        // Listeners set later through the setters still take effect, because they are read only
        // when the dialog is dismissed.
        setOnDismissListener(di -> onDismiss(di));
    }

    /**
     * The close listener is optional, and dismissing without one reports nothing.
     */
    void onDismiss(DialogInterface di) {
        if(onCloseListener != null) {
            onCloseListener.onClose(checkBox.isChecked());
        }
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public void setOnGotItButtonClickListener(OnGotItButtonClickListener onGotItButtonClickListener) {
        this.onGotItButtonClickListener = onGotItButtonClickListener;
    }

    @OnClick
    public void onGotItButtonClick(){
        dismiss();
        if(onGotItButtonClickListener != null){
            onGotItButtonClickListener.onClick(checkBox.isChecked());
        }
    }
}
