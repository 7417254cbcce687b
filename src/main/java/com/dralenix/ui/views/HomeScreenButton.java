/*
 * Inflates a home screen button layout into itself and sets its title, subtitle and icon once,
 * from the same ViewWithTitleAndIcon attributes that HeaderView reads.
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

public class HomeScreenButton extends LinearLayout {

    private ImageView iconImageView;
    private TextView titleTextView;
    private TextView subTitleTextView;

    public HomeScreenButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View headerViewLayout = inflater.inflate(R.layout.home_screen_button, this, true);

        titleTextView = (TextView) headerViewLayout.findViewById(R.id.title);
        subTitleTextView = (TextView) headerViewLayout.findViewById(R.id.subtitle);
        iconImageView = (ImageView) headerViewLayout.findViewById(R.id.icon);

        // Indexes follow the styleable order noted below, shared with HeaderView.
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.ViewWithTitleAndIcon, 0, 0);

        // Styleable indexes: 0 = title, 1 = icon, 2 = subtitle
        String titleText = typedArray.getString(0);
        String subTitleText = typedArray.getString(2);
        // The icon is 0 when the attribute is not set.
        int iconSrc = typedArray.getResourceId(1, 0);
        // Recycled only after all three values have been read.
        typedArray.recycle();

        // Unlike HeaderView, null values are passed straight through. A missing subtitle leaves an
        // empty TextView that stays visible.
        titleTextView.setText(titleText);
        subTitleTextView.setText(subTitleText);
        iconImageView.setImageResource(iconSrc);
    }
}
