/*
 * Shows a doorbell light sequence in a RecyclerView as one header row, one row per bulb and one
 * footer row, and lets the user reorder bulbs or drop them from the sequence. Bulb rows switch
 * between a plain layout and an edit layout because their view type is the current mode, so each
 * mode change calls notifyDataSetChanged to rebuild the holders. Tapping a bulb's name or choose
 * button enters edit mode with that row active. The active row gets move and remove buttons, and
 * touching the header or clicking the footer leaves edit mode. Reorders and removals go to the
 * EditSequenceManager singleton, and mode changes, retrain, help and wait-time taps go to the
 * OnItemClickListener.
 */
package com.dralenix.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralenix.R;
import com.dralenix.managers.EditSequenceManager;
import com.dralenix.models.beon.BeonBulb;

import java.util.List;

public class DoorbellSequenceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * MODE_NORMAL and MODE_EDIT double as the bulb rows' view types, so all four type values must
     * stay distinct.
     */
    public static final int TYPE_HEADER = 0;
    /**
     * HEADER_INDEX and FOOTER_INDEX each count one extra row. Both are 1, so an adapter position
     * minus either one gives the list index.
     */
    public static final int HEADER_INDEX = 1;
    public static final int MODE_NORMAL = 1;
    public static final int MODE_EDIT = 2;
    public static final int TYPE_FOOTER = 3;
    public static final int FOOTER_INDEX = 1;

    private OnItemClickListener listener;
    private Context context;
    private List<BeonBulb> deviceList;
    /**
     * Adapter position of the edit-mode row that shows the move and remove buttons. It starts at
     * 0, the header, until edit mode sets it.
     */
    private int activePosition;
    private int currentMode = MODE_NORMAL;
    private OnNumberOfItemsChanged onNumberOfItemsChanged;

    public DoorbellSequenceAdapter(Context context, List<BeonBulb> deviceList, OnItemClickListener listener) {
        this.context = context;
        this.deviceList = deviceList;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        if (viewType == TYPE_HEADER) {
            view = LayoutInflater.from(context).inflate(R.layout.doorbell_sequence_header, parent, false);
            holder = new HeaderViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            view = LayoutInflater.from(context).inflate(R.layout.doorbell_sequence_footer, parent, false);
            holder = new FooterViewHolder(view);
        } else if (viewType == MODE_NORMAL) {
            view = LayoutInflater.from(context).inflate(R.layout.doorbell_sequence_list_item, parent, false);
            holder = new SequenceViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.edit_doorbell_sequence_list_item, parent, false);
            holder = new EditSequenceViewHolder(view);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == TYPE_HEADER) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) headerViewHolder.itemView.getLayoutParams();
            // In edit mode the header gets a bottom margin of sequence_fix_height; in normal mode
            // it gets none.
            int bottomMargin = currentMode == MODE_NORMAL ? 0 : (int) context.getResources()
                    .getDimension(R.dimen.sequence_fix_height);
            layoutParams.setMargins(0, 0, 0, bottomMargin);
            // Returning false leaves the touch unconsumed, so the header still handles it normally
            // after edit mode has ended.
            headerViewHolder.itemView.setOnTouchListener((v, event) -> {
                if (currentMode == MODE_EDIT) {
                    turnOffEditMode();
                }
                return false;
            });
            headerViewHolder.retrainButton.setVisibility(currentMode == MODE_NORMAL ? View.VISIBLE : View.GONE);
            headerViewHolder.retrainButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onRetrainClick();
                }
            });
            headerViewHolder.helpButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onHelpButtonClick();
                }
            });
            headerViewHolder.doorbellSubtitle.setText(currentMode == MODE_NORMAL ? R.string.edit_light_sequence :
                    R.string.reorder_lights);

        } else if (holder.getItemViewType() == TYPE_FOOTER) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            int bottomPadding = (int) context.getResources().getDimension(currentMode == MODE_EDIT ?
                    R.dimen.sequence_fix_height : R.dimen.list_item_height);
            footerViewHolder.itemView.setPadding(0, 0, 0, bottomPadding);
            // INVISIBLE keeps the footer's space in the layout. The footer shows only in normal
            // mode with at least one bulb.
            footerViewHolder.footer.setVisibility(shouldShowFooter() ? View.VISIBLE : View.INVISIBLE);
            footerViewHolder.itemView.setOnClickListener(v -> {
                if (currentMode == MODE_EDIT) {
                    turnOffEditMode();
                }
            });
        } else if (currentMode == MODE_NORMAL) {
            SequenceViewHolder sequenceViewHolder = (SequenceViewHolder) holder;
            BeonBulb bulb = getItem(position);

            // Delays are cumulative; show the difference to the previous bulb
            int currentDoorbellDelay = bulb.getBeonUnit().getDoorbellONDelay();
            // Position 1 is the first bulb, so its whole delay is shown. For example, stored
            // delays 2, 5, 9 display as 2, 3, 4.
            int waitTime = position > 1 ? currentDoorbellDelay - getItem(position - 1).getBeonUnit()
                    .getDoorbellONDelay() : currentDoorbellDelay;

            sequenceViewHolder.waitSeconds.setText(String.format(context.getString(R.string.wait_seconds), waitTime));
            sequenceViewHolder.bulbName.setText(String.format(context.getString(R.string.edit_doorbell_item_name),
                    bulb.getName()));
            // Each listener captures the position at bind time, so any move must rebind the
            // affected rows to keep these positions current.
            sequenceViewHolder.waitSeconds.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onWaitSecondsClick(position);
                }
            });
            sequenceViewHolder.chooseBtn.setOnClickListener(v -> turnOnEditMode(position));
            sequenceViewHolder.bulbName.setOnClickListener(v -> turnOnEditMode(position));
        } else if (currentMode == MODE_EDIT) {
            EditSequenceViewHolder editViewHolder = (EditSequenceViewHolder) holder;
            // Only the row at activePosition shows its edit controls; every other row shows just
            // its choose button.
            editViewHolder.changeButtonsVisibility(position == activePosition);
            editViewHolder.bulbName.setText(String.format(context.getString(R.string.edit_doorbell_item_name),
                    getItem(position).getName()));
            editViewHolder.bulbName.setOnClickListener(v -> {
                if (position != activePosition)
                    setActivePosition(position, true);
            });
            editViewHolder.upBtn.setOnClickListener(b -> moveItem(true, position));
            editViewHolder.downBtn.setOnClickListener(b -> moveItem(false, position));
            editViewHolder.chooseBtn.setOnClickListener(b -> setActivePosition(position, true));
            editViewHolder.doNotUseBtn.setOnClickListener(b -> moveToInactive(position));
        }
    }

    @Override
    public int getItemCount() {
        // One header plus one footer: three bulbs give five rows, at positions 0 to 4.
        return deviceList.size() + HEADER_INDEX + FOOTER_INDEX;
    }

    @Override
    public int getItemViewType(int position) {
        // Bulb rows report the current mode, so every row between the header and the footer
        // changes layout when the mode changes.
        return position == 0 ? TYPE_HEADER : (position == getItemCount() - 1 ? TYPE_FOOTER : currentMode);
    }

    public BeonBulb getItem(int position) {
        // Valid only for bulb rows 1 to size. Header position 0 maps to index -1 and the footer
        // maps to index size, and both are out of range for the List.
        return deviceList.get(position - FOOTER_INDEX);
    }

    public int getCurrentMode() {
        return currentMode;
    }

    public int getItemTimeout(int position) {
        // Same difference as the row displays. Position 1 has no predecessor, so it returns its
        // own delay; later positions return the gap to the bulb above.
        return position == 1 ? getItem(position).getBeonUnit().getDoorbellONDelay() : getItem(position)
                .getBeonUnit().getDoorbellONDelay() - getItem(position - 1).getBeonUnit().getDoorbellONDelay();
    }

    /**
     * Rebinds every row with the normal layout before notifying the listener. activePosition keeps
     * its value.
     */
    public void turnOffEditMode() {
        currentMode = MODE_NORMAL;
        notifyDataSetChanged();
        if (listener != null)
            listener.onModeChange(currentMode);
    }

    public void setOnNumberOfItemsChanged(OnNumberOfItemsChanged onNumberOfItemsChanged) {
        this.onNumberOfItemsChanged = onNumberOfItemsChanged;
    }

    private void turnOnEditMode(int position) {
        currentMode = MODE_EDIT;
        // No notify here, because notifyDataSetChanged below rebinds all rows anyway.
        setActivePosition(position, false);
        if (listener != null)
            listener.onModeChange(currentMode);
        notifyDataSetChanged();
    }

    private boolean shouldShowFooter() {
        return currentMode == MODE_NORMAL && !deviceList.isEmpty();
    }


    private void moveItem(boolean upDirection, int position) {
        // Does nothing when moving the first bulb up or the last bulb down. getItemCount() minus
        // the footer minus one is the last bulb's position.
        if ((upDirection && position == 1) || (!upDirection && position == getItemCount() - FOOTER_INDEX -1))
            return;

        BeonBulb b = getItem(position);
        // The moved bulb stays selected. For example, moving up from position 3 sets
        // activePosition to 2, removes list index 2 and reinserts the bulb at index 1.
        activePosition = (upDirection ? position - 1 : position + 1);
        deviceList.remove(position - 1);
        deviceList.add(activePosition - 1, b);
        // After the swap, getItem(position) is the neighbour that now occupies the old slot, and
        // that bulb is what the manager receives.
        EditSequenceManager.getInstance().updateSequence(upDirection, getItem(position));
        notifyItemMoved(position, activePosition);
        // Both rows are rebound, so their click lambdas capture the new positions and the arrows
        // follow the active row.
        notifyItemChanged(position);
        notifyItemChanged(activePosition);
    }


    private void moveToInactive(int position) {
        // The adapter does not remove the bulb from deviceList itself. The checks below read
        // deviceList and getItemCount() as they stand after the manager call.
        EditSequenceManager.getInstance().moveToInactiveDevice(getItem(position));
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
        // If the footer now sits at the removed position, the removed bulb was the last one, so
        // the bulb above it becomes active.
        if (!deviceList.isEmpty() && position == getItemCount() - FOOTER_INDEX) {
            setActivePosition(position - 1, true);
        }
        // Edit mode ends after every removal, whichever row was active.
        turnOffEditMode();
        if (onNumberOfItemsChanged != null)
            onNumberOfItemsChanged.onChanged();
    }


    private void setActivePosition(int pos, boolean shouldCallNotify) {
        // The old and new rows are both rebound so the buttons move from one to the other. Callers
        // pass false when a full rebind follows.
        int prevPos = activePosition;
        activePosition = pos;
        if (shouldCallNotify) {
            notifyItemChanged(prevPos);
            notifyItemChanged(pos);
        }
    }

    /**
     * Callbacks for header buttons, wait-time taps and mode switches. onModeChange receives
     * MODE_NORMAL or MODE_EDIT.
     */
    public interface OnItemClickListener {
        void onRetrainClick();

        void onWaitSecondsClick(int position);

        void onHelpButtonClick();

        void onModeChange(int mode);
    }

    /**
     * Holds the header's retrain and help buttons and the subtitle whose text depends on the
     * current mode.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        View retrainButton;
        TextView doorbellSubtitle;
        ImageView helpButton;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            retrainButton = itemView.findViewById(R.id.retrainButton);
            doorbellSubtitle = (TextView) itemView.findViewById(R.id.doorbell_subtitle);
            helpButton = (ImageView) itemView.findViewById(R.id.helpButton);
        }
    }

    private class SequenceViewHolder extends RecyclerView.ViewHolder {
        TextView waitSeconds;
        View chooseBtn;
        TextView bulbName;

        public SequenceViewHolder(View itemView) {
            super(itemView);
            waitSeconds = (TextView) itemView.findViewById(R.id.wait_seconds);
            chooseBtn = itemView.findViewById(R.id.choose_btn);
            bulbName = (TextView) itemView.findViewById(R.id.bulb_name);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        View footer;

        public FooterViewHolder(View itemView) {
            super(itemView);
            footer = itemView.findViewById(R.id.footer);
        }
    }


    private class EditSequenceViewHolder extends RecyclerView.ViewHolder {
        View upBtn;
        View downBtn;
        View chooseBtn;
        TextView bulbName;
        View doNotUseBtn;
        View topDivider;
        View bottomDivider;

        public EditSequenceViewHolder(View itemView) {
            super(itemView);
            upBtn = itemView.findViewById(R.id.up_btn);
            downBtn = itemView.findViewById(R.id.down_btn);
            chooseBtn = itemView.findViewById(R.id.choose_btn);
            bulbName = (TextView) itemView.findViewById(R.id.bulb_name);
            doNotUseBtn = itemView.findViewById(R.id.do_not_use);
            topDivider = itemView.findViewById(R.id.top_divider);
            bottomDivider = itemView.findViewById(R.id.bottom_divider);
        }

        /**
         * The active row shows its move and remove buttons and dividers and hides its choose
         * button. Inactive rows show only the choose button.
         */
        public void changeButtonsVisibility(boolean isActive) {
            int visibility = isActive ? View.VISIBLE : View.INVISIBLE;
            upBtn.setVisibility(visibility);
            downBtn.setVisibility(visibility);
            if (isActive) {
                // Matches moveItem's limits: no up arrow on the first bulb (position 1) and no
                // down arrow on the last (the position equal to the bulb count).
                if (getLayoutPosition() == HEADER_INDEX) {
                    upBtn.setVisibility(View.INVISIBLE);
                }
                if (getLayoutPosition() == getItemCount() - FOOTER_INDEX - HEADER_INDEX) {
                    downBtn.setVisibility(View.INVISIBLE);
                }
            }
            doNotUseBtn.setVisibility(visibility);
            topDivider.setVisibility(visibility);
            bottomDivider.setVisibility(visibility);
            chooseBtn.setVisibility(isActive ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Called after a bulb is dropped from the sequence, once edit mode has been turned off.
     */
    public interface OnNumberOfItemsChanged {
        void onChanged();
    }
}
