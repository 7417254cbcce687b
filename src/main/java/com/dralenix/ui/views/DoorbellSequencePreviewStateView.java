/*
 * Panel with three clickable areas, one per preview state, each passing its click to an optional
 * listener as preview, skip or stop. setState shows exactly one area. In PREVIEW the whole panel
 * is hidden even though the preview area is marked visible. LISTENING and SEQUENCING show the
 * panel with the skip or the stop area. Until setState runs, the state is null and the areas keep
 * their layout visibilities.
 */
package com.dralenix.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dralenix.R;

public class DoorbellSequencePreviewStateView extends RelativeLayout {

    public enum DOORBELL_SEQUENCE_PREVIEW_STATE {
        PREVIEW,
        LISTENING,
        SEQUENCING
    }

    private Listener listener;

    private DOORBELL_SEQUENCE_PREVIEW_STATE state;

    /**
     * Layout with icons which are responsible for doorbell sequence preview
     */
    public RelativeLayout doorbellPreviewState0View;

    public RelativeLayout doorbellPreviewState1View;
    public RelativeLayout doorbellPreviewState2View;

    public interface Listener {

        void onDoorbellPreview();

        void onDoorbellSkip();

        void onDoorbellStop();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public DoorbellSequencePreviewStateView(Context context) {
        super(context);
        inflate();
    }

    public DoorbellSequencePreviewStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate();
    }

    public DoorbellSequencePreviewStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate();
    }

    /**
     * All three constructors route here, so every instance has its three areas found and wired
     * before use. The layout must contain all three ids.
     */
    private void inflate() {
        // This calls the static View.inflate, which attaches the layout to this view; it does not
        // call this method recursively.
        inflate(getContext(), R.layout.doorbell_preview_state_view, this);
        doorbellPreviewState0View = (RelativeLayout) findViewById(R.id.doorbell_preview_state_0_view);
        doorbellPreviewState1View = (RelativeLayout) findViewById(R.id.doorbell_preview_state_1_view);
        doorbellPreviewState2View = (RelativeLayout) findViewById(R.id.doorbell_preview_state_2_view);

        // The listener is read at click time, so setListener may come before or after inflation.
        // With no listener, clicks do nothing.
        doorbellPreviewState0View.setOnClickListener(view -> {
            if (listener != null) listener.onDoorbellPreview();
            return;
        });

        doorbellPreviewState1View.setOnClickListener(view -> {
            if (listener != null) listener.onDoorbellSkip();
            return;
        });

        doorbellPreviewState2View.setOnClickListener(view -> {
            if (listener != null) listener.onDoorbellStop();
            return;
        });
    }

    /**
     * A null state matches no branch, so it is stored but leaves every visibility unchanged.
     */
    public void setState(DOORBELL_SEQUENCE_PREVIEW_STATE state) {
        this.state = state;
        if (state == DOORBELL_SEQUENCE_PREVIEW_STATE.PREVIEW) {
            doorbellPreviewState0View.setVisibility(View.VISIBLE);
            doorbellPreviewState1View.setVisibility(View.GONE);
            doorbellPreviewState2View.setVisibility(View.GONE);
            // Area 0 is made visible first, so it is ready once the panel is shown again by other
            // code.
            setVisibility(View.GONE);
        } else if (state == DOORBELL_SEQUENCE_PREVIEW_STATE.LISTENING) {
            setVisibility(View.VISIBLE);
            doorbellPreviewState0View.setVisibility(View.GONE);
            doorbellPreviewState1View.setVisibility(View.VISIBLE);
            doorbellPreviewState2View.setVisibility(View.GONE);
        } else if (state == DOORBELL_SEQUENCE_PREVIEW_STATE.SEQUENCING) {
            setVisibility(View.VISIBLE);
            doorbellPreviewState0View.setVisibility(View.GONE);
            doorbellPreviewState1View.setVisibility(View.GONE);
            doorbellPreviewState2View.setVisibility(View.VISIBLE);
        }
    }

    public DOORBELL_SEQUENCE_PREVIEW_STATE getState() {
        return state;
    }
}
