/*
 * Binds one map filter entry as a toggle. prepareHolder stores the item and context, sets the
 * title and paints the current state. Each tap on the frame flips the state on both the view and
 * the MapFilterItem itself, so whoever holds that model sees the change. prepareHolder must run
 * before any tap; until then clicks and painting do nothing.
 */
package com.pelvetro.adapters.holders;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.R;
import com.pelvetro.data.models.MapFilterItem;
import com.pelvetro.util.ColorPicker;

public class MapFilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private Context mContext;
    private final TextView mTextViewItem;
    private final FrameLayout mFrameLayoutItem;
    private MapFilterItem mItem;

    public MapFilterViewHolder(View itemView) {
        super(itemView);
        mFrameLayoutItem = (FrameLayout) itemView.findViewById(R.id.default_map_filter_item_frame_layout);
        mTextViewItem = (TextView) itemView.findViewById(R.id.default_map_filter_item_text_view);
    }

    public void prepareHolder(final MapFilterItem item, final Context context) {
        this.mItem = item;
        this.mContext = context;
        mFrameLayoutItem.setOnClickListener(this);
        mTextViewItem.setText(item.getTitle());
        setState(item.isState());
    }

    @Override
    public void onClick(View v) {
        if (mItem != null) {
            // The view is repainted before the model is updated, and both get the same flipped
            // value.
            final boolean newState = !mItem.isState();
            setState(newState);
            mItem.setState(newState);
        }
    }

    private void setState(final boolean isState) {
        // Skipped while no context is bound. Selected items use the orange color and selected
        // icon; unselected ones use the primary color and white icon.
        if (mTextViewItem != null && mContext != null) {
            mTextViewItem.setTextColor(ColorPicker.getColorResource(mContext, isState ? R.color.orange_round_diagram : R.color.primary));
            mTextViewItem.setCompoundDrawablesWithIntrinsicBounds(isState ? R.drawable.ic_map_filter_selected : R.drawable.ic_map_filter_selected_white, 0, 0, 0);
        }
    }
}
