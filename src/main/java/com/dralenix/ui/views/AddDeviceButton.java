/*
 * Inflates the add-new-device button layout into this LinearLayout and shows a title read from the
 * view's XML attributes.
 */
package com.dralenix.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralenix.R;

public class AddDeviceButton extends LinearLayout {

    private TextView titleTextView;

    public AddDeviceButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.titleTextView =
                (TextView) inflater.inflate(R.layout.add_new_device_button, this, true)
                        .findViewById(R.id.title);

        TypedArray attributes =
                context.obtainStyledAttributes(attrs, R.styleable.ViewWithTitleAndIcon, 0, 0);
        // Index 0 is the first attribute of the ViewWithTitleAndIcon styleable; if it is not set,
        // getString returns null and the title shows empty text.
        String title = attributes.getString(0);
        attributes.recycle();
        titleTextView.setText(title);
    }
}
