/*
 * Connects the fragment's list view field and its item-click listener to the inflated layout.
 * Every click position is forwarded to onItemClick unchanged. unbind clears both again and may run
 * only once per binding.
 */
package com.dralenix.ui.api;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dralenix.R;

public class ApiRequestsListFragment_ViewBinding<T extends ApiRequestsListFragment> implements Unbinder {
    
    protected T target;
    
    /**
     * Kept so unbind can detach the click listener after the target's field is cleared.
     */
    private View apiRequestsListView;

    public ApiRequestsListFragment_ViewBinding(final T target, View source) {
        this.target = target;
        
        View view;
        // The description string is used in the error raised when the required view is missing
        // from the layout.
        view = Utils.findRequiredView(source, R.id.api_requests_list_view, "field 'apiRequestsList' and method 'onItemClick'");
        target.apiRequestsList = Utils.castView(view, R.id.api_requests_list_view, "field 'apiRequestsList'", ListView.class);
        apiRequestsListView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                // p2 is the raw ListView position, which still counts the header row; the fragment
                // subtracts one.
                target.onItemClick(p2);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so a second call reaches this throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.apiRequestsList = null;

        ((AdapterView<?>) apiRequestsListView).setOnItemClickListener(null);
        apiRequestsListView = null;

        this.target = null;
    }
}
