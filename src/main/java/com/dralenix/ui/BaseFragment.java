/*
 * Base for fragments that inflate the layout named by getRootViewRecourse, bind it with
 * ButterKnife, and keep four dialog fields: a general progress, an alert, a connection progress
 * and a sustained progress. isRunning (onStart to onStop) gates every show method, so no dialog
 * opens while the fragment is stopped. isActive (onResume to onPause) gates goBack. While the
 * connection progress is showing it takes priority: showProgress and showSustainedProgress close
 * the other dialogs but open nothing. onDestroyView closes the connection progress and releases
 * the ButterKnife bindings.
 */
package com.dralenix.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dralenix.R;
import com.dralenix.helpers.HelpShiftHelper;
import com.dralenix.helpers.MessageBoxHelper;
import com.dralenix.utils.Logg;

/**
 * Base fragment class.
 */
public abstract class BaseFragment extends Fragment {
    protected boolean isActive;
    protected boolean isRunning;
    protected AlertDialog alertDialog;
    protected ProgressDialog mProgress;
    protected ProgressDialog connectionProgress;
    protected ProgressDialog sustainedProgress;

    private Unbinder butterKnifeBinder;

    protected abstract int getRootViewRecourse();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(getRootViewRecourse(), container, false);
        // The Unbinder is kept so onDestroyView can clear the bound view fields; a subclass that
        // overrides onCreateView must call this first or its bound fields stay null.
        butterKnifeBinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        isRunning = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets HelpShiftHelper's activity-started flag to false each time any subclass resumes.
        HelpShiftHelper.getInstance().setIsActivityStarted(false);
        isActive = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        isRunning= false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the connection dialog before unbinding; since unbind throws when called twice,
        // this relies on each onCreateView producing a fresh binder.
        hideConnectionProgress();
        butterKnifeBinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logg.d(getString(R.string.debug_tag),"BaseFragment: OnDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    protected void goBack() {
        Logg.d("isInProgress: " + isActive);
        // Pops only while resumed; a call after onPause is silently ignored and changes no back
        // stack.
        if(isActive) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    public void showWaitProgress() {
        showProgress(getString(R.string.wait_message), null);
    }

    public void showProgress(String message) {
        Logg.d(message);
        showProgress(message,null);
    }

    public void showProgress(String message, DialogInterface.OnCancelListener cancelListener) {
        Logg.v(message);
        if(isRunning == false) return;
        if (mProgress != null) {
            mProgress.dismiss();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        // Both older dialogs are already closed at this point, so while the connection progress
        // shows, a call leaves no general progress on screen.
        if(connectionProgress!=null && connectionProgress.isShowing()){
            Logg.v("mProgress not opened -> connectionProgress.isShowing()");
            return;
        }
        mProgress = MessageBoxHelper.createProgress(getActivity(), message, cancelListener);
        mProgress.show();
    }

    public void showAlert(AlertDialog alertDialog) {
        if(isRunning == false) return;
        if (this.alertDialog != null) {
            this.alertDialog.dismiss();
        }
        this.alertDialog = alertDialog;
        this.alertDialog.show();
    }

    public void showCancelableProgress(String message) {
        Logg.d(message);
        // Differs from showProgress(message) only in passing a non-null listener that does nothing
        // instead of null.
        showProgress(message, x->{});
    }

    /**
     * Hide original progress bar.
     */
    public void hideProgress() {
        Logg.v("");
        if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
        }
    }

    /**
     * Cancel original progress bar.
     */
    public void cancelProgress() {
        Logg.v("");
        if (mProgress != null) {
            // Unlike hideProgress, cancel also runs any cancel listener given to showProgress
            // before the dialog is dismissed.
            mProgress.cancel();
            mProgress = null;
        }
    }

    public void showConnectionProgress() {
        Logg.ble("");
        if(isRunning == false) return;
        // Hides the activity's indeterminate progress while the connection dialog is up;
        // hideConnectionProgress shows it again.
        getActivity().setProgressBarIndeterminateVisibility(false);
        // Only one connection dialog exists at a time, so repeated calls while one is held do
        // nothing.
        if(connectionProgress == null) {
            connectionProgress = MessageBoxHelper.createConnectionProgress(getContext());
            connectionProgress.show();
        }
    }

    public void hideConnectionProgress() {
        Logg.ble("");
        if(connectionProgress != null) {
            connectionProgress.dismiss();
            connectionProgress = null;
        }
        // Runs even when no dialog was open, so every call turns the activity's indeterminate
        // progress back on.
        getActivity().setProgressBarIndeterminateVisibility(true);

    }

    protected void showSustainedProgress(String message) {
        Logg.d(message);
        showSustainedProgress(message,null);
    }

    protected void showSustainedProgress(String message, DialogInterface.OnCancelListener cancelListener) {
        Logg.v(message);
        if(isRunning == false) return;
        if (mProgress != null) {
            mProgress.dismiss();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        if(connectionProgress!=null && connectionProgress.isShowing()){
            Logg.v("mProgress not opened -> connectionProgress.isShowing()");
            return;
        }
        // Kept apart from mProgress, so hideProgress and cancelProgress leave this dialog open.
        // Only hideSustainedProgress, or a later showSustainedProgress, closes it.
        if (sustainedProgress != null) {
            sustainedProgress.dismiss();
        }
        sustainedProgress = MessageBoxHelper.createProgress(getActivity(), message, cancelListener);
        sustainedProgress.show();
    }

    protected void hideSustainedProgress() {
        Logg.v("");
        if(sustainedProgress != null) {
            sustainedProgress.dismiss();
            sustainedProgress = null;
        }
    }
}
