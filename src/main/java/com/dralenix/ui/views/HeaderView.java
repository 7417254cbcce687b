/*
 * Builds a screen header by inflating its layout into itself and filling the title, subtitle and
 * icon from the ViewWithTitleAndIcon attributes set in XML. The subtitle is hidden when no
 * subtitle text is given. Help button clicks go to a listener that callers register through
 * showHelpButton, and clicks before that do nothing.
 */
package com.dralenix.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralenix.R;

public class HeaderView extends LinearLayout {

    public interface OnHelpButtonClickListener {
        void onClick();
    }

    private ImageView iconImageView;
    private TextView titleTextView;
    private TextView subTitleTextView;
    private ImageButton helpButton;

    private OnHelpButtonClickListener onHelpButtonClickListener;

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With attachToRoot true, inflate returns this view, so the lookups below search the
        // children just added.
        View headerViewLayout = inflater.inflate(R.layout.header_view_layout, this, true);

        titleTextView = (TextView) headerViewLayout.findViewById(R.id.title);
        subTitleTextView = (TextView) headerViewLayout.findViewById(R.id.subtitle);
        iconImageView = (ImageView) headerViewLayout.findViewById(R.id.icon);
        helpButton = (ImageButton) headerViewLayout.findViewById(R.id.helpButton);

        // The attributes must all be read before recycle; the TypedArray cannot be used after it.
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.ViewWithTitleAndIcon, 0, 0);

        // Styleable indexes: 0 = title, 1 = icon, 2 = subtitle
        String titleText = typedArray.getString(0);
        String subTitleText = typedArray.getString(2);
        // The icon falls back to 0 when the attribute is not set.
        int iconSrc = typedArray.getResourceId(1, 0);
        typedArray.recycle();

        if (titleText != null) {
            titleTextView.setText(titleText);
        }

        if (subTitleText != null) {
            subTitleTextView.setText(subTitleText);
        }
        else {
            // GONE rather than INVISIBLE, so a missing subtitle takes no space in the header.
            subTitleTextView.setVisibility(GONE);
        }

        if (iconImageView != null) {
            iconImageView.setImageResource(iconSrc);
        }

        // The click handler is installed once here and reads the field at click time, so
        // showHelpButton can set or replace the callback later without re-registering.
        helpButton.setOnClickListener(v -> {
            if (onHelpButtonClickListener != null) {
                onHelpButtonClickListener.onClick();
            }
        });
    }

    /**
     * This makes the button visible and stores the callback. Passing null shows the button, but
     * its clicks then do nothing.
     */
    public void showHelpButton(final OnHelpButtonClickListener onHelpButtonClickListener) {
        helpButton.setVisibility(VISIBLE);
        this.onHelpButtonClickListener = onHelpButtonClickListener;
    }
}
