/*
 * Feeds a dropdown spinner of map search options, inflating a row with an icon and a name for each
 * MapSpinnerItem. The closed and open states use the same row, since getDropDownView hands off to
 * getView. A tap on a row reports the item to the registered listener and then closes the
 * dropdown. The last row gets a different background drawable from the rows above it.
 */
package com.pelvetro.adapters;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvetro.R;
import com.pelvetro.data.models.MapSpinnerItem;
import com.pelvetro.util.Picasser;

import java.util.List;

public class MapSearchSpinnerAdapter extends ArrayAdapter {

    private final LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<MapSpinnerItem> mItems;
    private SpinnerItemClickListener mSpinnerItemClickListener;

    public MapSearchSpinnerAdapter(Context context, List<MapSpinnerItem> items) {
        // Resource 0 is passed because getView inflates its own layout; the base adapter's own
        // list stays empty, which is why getCount reads mItems instead.
        super(context, 0);
        mContext = context;
        mItems = items;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    public void setSpinnerItemClickLiostener(SpinnerItemClickListener listener) {
        mSpinnerItemClickListener = listener;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so rows are never
        // reused.
        View view = mLayoutInflater.inflate(R.layout.item_map_spinner, null);
        ImageView imageView = view.findViewById(R.id.item_spinner_icon);
        TextView textView = view.findViewById(R.id.item_spinner_text);
        MapSpinnerItem item = mItems.get(position);
        Picasser.show(mContext, item.getDrawableId(), imageView);
        textView.setText(item.getName());
        view.findViewById(R.id.root_container).setOnClickListener(v -> {
            // With no listener set, a tap still closes the dropdown.
            if (mSpinnerItemClickListener != null) mSpinnerItemClickListener.onClick(item);
            // Simulate a back press to close the dropdown
            View rootView = parent.getRootView();
            rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        });
        View background = view.findViewById(R.id.back_container);
        // With three items, positions 0 and 1 get the middle background and position 2 gets the
        // end one.
        if (position == getCount() - 1) {
            background.setBackgroundResource(R.drawable.im_spinner_map_background);
        } else {
            background.setBackgroundResource(R.drawable.im_spinner_map_middle_background);
        }
        return view;
    }

    public interface SpinnerItemClickListener {
        void onClick(MapSpinnerItem item);

    }
}
