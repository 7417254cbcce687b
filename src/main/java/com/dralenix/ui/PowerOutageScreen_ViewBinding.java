/*
 * Connects a PowerOutageScreen to its view tree. The constructor fills lightControllers and
 * headerView from source and sends clicks on the all-on and all-off buttons to turnAllBulbsOn and
 * turnAllBulbsOff. unbind undoes both steps, and the button views are kept in fields so that
 * unbind can remove their listeners.
 */
package com.dralenix.ui;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;
import com.dralenix.ui.views.HeaderView;

public class PowerOutageScreen_ViewBinding<T extends PowerOutageScreen>
        implements Unbinder {
    protected T target;
    private View allOnButton;
    private View allOffButton;

    public PowerOutageScreen_ViewBinding(final T target, View source) {
        this.target = target;
        // Each lookup fails at bind time, naming the quoted field, if the id is absent or the view
        // has another type, so the layout and the fields must match.
        target.lightControllers = Utils.findRequiredViewAsType(source, R.id.light_controllers_list, "field 'lightControllers'", ListView.class);
        target.headerView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'headerView'", HeaderView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.all_on_button, "method 'turnAllBulbsOn'");
        allOnButton = view;
        // DebouncingOnClickListener filters rapid repeat clicks, so a double tap does not send the
        // batch of bulb commands twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.turnAllBulbsOn();
            }
        });
        view = Utils.findRequiredView(source, R.id.all_off_button, "method 'turnAllBulbsOff'");
        allOffButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.turnAllBulbsOff();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws instead of passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.lightControllers = null;
        target.headerView = null;

        allOnButton.setOnClickListener(null);
        allOnButton = null;
        allOffButton.setOnClickListener(null);
        allOffButton = null;
        this.target = null;
    }
}
