/*
 * Compound view that pairs an inflated icon and label, both filled from the ViewWithTitleAndIcon
 * styleable in the layout XML. Both child views are public so callers can change them later.
 */
package com.dralenix.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralenix.R;

public class CircleButtonWithText extends LinearLayout {

    private static final float ICON_ALPHA = 0.5f;
    public TextView textView;
    public ImageView imageView;

    public CircleButtonWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.circle_with_label_button, this, true);
        textView = (TextView) view.findViewById(R.id.text);
        imageView = (ImageView) view.findViewById(R.id.icon);

        // Index 0 is read as the text and index 1 as the icon resource, with 0 as the default icon
        // id. The array is recycled once both values are copied out, as TypedArray requires.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewWithTitleAndIcon, 0, 0);
        String text = a.getString(0);
        int icon = a.getResourceId(1, 0);
        a.recycle();

        textView.setText(text);
        imageView.setImageResource(icon);
    }
}
