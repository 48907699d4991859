package com.pelvetro.fragment.restaurant_details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvetro.R;
import com.pelvetro.util.ColorPicker;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Row adapter for the open-hours list; highlights the row for the current weekday.
 */
@SuppressWarnings("FieldCanBeLocal")
public class OpenHoursAdapter extends BaseAdapter {

    private final LayoutInflater mLayoutInflater;
    private final Context mContext;
    private final ArrayList<String> dayNames;
    private final Calendar calendar;

    public OpenHoursAdapter(Context context, ArrayList<String> dayNames) {
        this.mContext = context;
        this.dayNames = dayNames;

        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Captured once here, so "today" is fixed when the adapter is built and does not change
        // while it lives.
        calendar = Calendar.getInstance();
    }

    @Override
    public int getCount() {
        return dayNames.size();
    }

    @Override
    public Object getItem(int position) {
        return dayNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DayViewHolder viewHolder;
        if (null == convertView) {
            // Inflate the layout
            convertView = mLayoutInflater.inflate(R.layout.item_restaurant_details_open_hours, parent, false);

            // Set up the view holder pattern
            viewHolder = new DayViewHolder(convertView);

            // Store the holder with the view
            convertView.setTag(viewHolder);
        } else {
            // Recycled rows carry their holder in the tag set when they were inflated.
            viewHolder = (DayViewHolder) convertView.getTag();
        }

        // get current day of the week
        int dayIndex = calendar.get(Calendar.DAY_OF_WEEK);

        // In the calendar object Sunday is day 1 and Monday is day 2. Closed days are left out of
        // the list, so today's row is found by its day label, not by its position.
        int[] dayLabels = {R.string.day_sunday, R.string.day_monday, R.string.day_tuesday,
                R.string.day_wednesday, R.string.day_thursday, R.string.day_friday, R.string.day_saturday};
        boolean isToday = dayNames.get(position).startsWith(mContext.getString(dayLabels[dayIndex - 1], ""));

        // set text color
        viewHolder.getDayText().setTextColor(
                ColorPicker.getColorResource(mContext, isToday ?  R.color.button_orange :  R.color.grey_text_dark));
        // put the text
        viewHolder.getDayText().setText(dayNames.get(position));

        return convertView;
    }

    private class DayViewHolder {
        TextView dayText;

        public DayViewHolder(View convertView) {
            dayText = (TextView) convertView.findViewById(R.id.item_restaurant_details_open_day);
        }

        public TextView getDayText() {
            return dayText;
        }
    }
}
