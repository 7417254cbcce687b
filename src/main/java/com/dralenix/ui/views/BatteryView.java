/*
 * Battery gauge drawn as a coloured bar whose width follows the level, plus a low-battery label
 * and a charging icon. refreshView does nothing if either argument is null. Otherwise it picks
 * orange below 35 and green from 35 up, sets the charging icon, then resizes the bar through its
 * layout params.
 */
package com.dralenix.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralenix.R;
import com.dralenix.helpers.DisplayMatrixHelper;

import rx.Subscription;

public class BatteryView extends LinearLayout {

    private final static String TAG = BatteryView.class.getSimpleName();

    private final static float BATTERY_LEVEL_MAX_WIDTH_DP = 34;

    private final Context context;

    private ImageView batteryLevelView;
    private ImageView lowBatteryLabel;
    private ImageView chargingView;
    private Subscription subscription;

    public BatteryView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.battery_view, this, true);
        batteryLevelView = (ImageView) view.findViewById(R.id.battery_level);
        lowBatteryLabel = (ImageView) view.findViewById(R.id.low_battery_label);
        chargingView = (ImageView) view.findViewById(R.id.battery_charging);
    }

    public void refreshView(Integer batteryLevel, Boolean charging) {
        if (batteryLevel == null || charging == null) {
            return;
        }
        // This is the same threshold as the row's hint, so the label and the hint switch on
        // together.
        if (batteryLevel.intValue() < 35) {
            batteryLevelView.setImageResource(R.color.orange);
            lowBatteryLabel.setVisibility(VISIBLE);
        } else {
            batteryLevelView.setImageResource(R.color.green_battery);
            lowBatteryLabel.setVisibility(INVISIBLE);
        }
        chargingView.setVisibility(charging.booleanValue() ? VISIBLE : INVISIBLE);
        // The bar must sit directly in a LinearLayout for this cast to hold.
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) batteryLevelView.getLayoutParams();
        layoutParams.width = calculateWidth(batteryLevel);
        batteryLevelView.setLayoutParams(layoutParams);
    }

    private int calculateWidth(int batteryLevel) {
        // Scales the level by 0.34 and truncates to whole dp before converting to pixels. Level
        // 100 gives 34 dp, 50 gives 17 dp, and 99 gives 33.66, truncated to 33 dp.
        return DisplayMatrixHelper.dpToPx(context, (int)(batteryLevel * 0.34F));
    }
}
