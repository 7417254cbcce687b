/*
 * Highlights one day in a row of seven day labels by changing its text color. Each selectView
 * overload first resets every label to the default color and then colors the chosen one, so at
 * most one day is highlighted at a time. One overload takes a DayOfWeek value, and the other takes
 * an index counted from Sunday.
 */
package com.dralenix.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralenix.R;
import com.dralenix.utils.DayOfWeek;

public class WeekIndicator extends LinearLayout {
    private static final String TAG = WeekIndicator.class.getSimpleName();


    /**
     * Each label is found by id in the inflated layout. The fields run Sunday to Saturday, the
     * same order as the indices used by selectView(int).
     */
    private final TextView sunday;
    private final TextView monday;
    private final TextView tuesday;
    private final TextView wednesday;
    private final TextView thursday;
    private final TextView friday;
    private final TextView saturday;

    private final Context context;
    /**
     * Field initializers run after the LinearLayout constructor returns and before the constructor
     * body below, so getResources() already works here. Both colors are read once per instance.
     */
    private int defaultColor = getResources().getColor(R.color.super_light_gray_color);
    private int selectionColor = getResources().getColor(R.color.green);


    public WeekIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.week_indicator, this, true);
        sunday = (TextView) view.findViewById(R.id.sunday);
        monday = (TextView) view.findViewById(R.id.monday);
        tuesday = (TextView) view.findViewById(R.id.tuesday);
        wednesday = (TextView) view.findViewById(R.id.wednesday);
        thursday = (TextView) view.findViewById(R.id.thursday);
        friday = (TextView) view.findViewById(R.id.friday);
        saturday = (TextView) view.findViewById(R.id.saturday);
    }

    /**
     * Runs before each selection so that a previously highlighted day does not stay colored.
     */
    private void removeSelectionFromAll() {
        sunday.setTextColor(defaultColor);
        monday.setTextColor(defaultColor);
        tuesday.setTextColor(defaultColor);
        wednesday.setTextColor(defaultColor);
        thursday.setTextColor(defaultColor);
        friday.setTextColor(defaultColor);
        saturday.setTextColor(defaultColor);
    }

    /**
     * A value with no case below leaves every day in the default color. The argument must be
     * non-null, because switching on a null enum throws NullPointerException.
     */
    public void selectView(DayOfWeek dayOfWeek) {
        removeSelectionFromAll();
        switch (dayOfWeek) {
            case SUNDAY:
                sunday.setTextColor(selectionColor);
                break;
            case MONDAY:
                monday.setTextColor(selectionColor);
                break;
            case TUESDAY:
                tuesday.setTextColor(selectionColor);
                break;
            case WEDNESDAY:
                wednesday.setTextColor(selectionColor);
                break;
            case THURSDAY:
                thursday.setTextColor(selectionColor);
                break;
            case FRIDAY:
                friday.setTextColor(selectionColor);
                break;
            case SATURDAY:
                saturday.setTextColor(selectionColor);
                break;
        }
    }

    /**
     * Index 0 is Sunday and 6 is Saturday, so 3 selects wednesday. Any other number, such as 7 or
     * -1, clears every highlight and selects nothing.
     */
    public void selectView(int dayOfWeek) {
        removeSelectionFromAll();
        switch (dayOfWeek) {
            case 0:
                sunday.setTextColor(selectionColor);
                break;
            case 1:
                monday.setTextColor(selectionColor);
                break;
            case 2:
                tuesday.setTextColor(selectionColor);
                break;
            case 3:
                wednesday.setTextColor(selectionColor);
                break;
            case 4:
                thursday.setTextColor(selectionColor);
                break;
            case 5:
                friday.setTextColor(selectionColor);
                break;
            case 6:
                saturday.setTextColor(selectionColor);
                break;
        }
    }
}
