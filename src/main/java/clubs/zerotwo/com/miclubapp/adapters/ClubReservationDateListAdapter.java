/*
 * Date list cells built on the base adapter's recycled cell, with the date and a status line below
 * it.
 */
package clubs.zerotwo.com.miclubapp.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import clubs.zerotwo.com.miclubapp.R;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.ClubResDate;

import java.util.List;

/**
 * Date cells: the date, and under it the countdown to its opening or "available".
 */
public class ClubReservationDateListAdapter extends ClubListAdapter {

    /**
     * Uses a fixed date-cell layout; the listener is only stored, since getView here sets no click
     * handler.
     */
    public ClubReservationDateListAdapter(Context context, List<ClubResDate> dates, int colorClub, ClubListSectionListener listener) {
        super(context, dates, colorClub, R.layout.item_reservation_date_cell);
        setListener(listener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = super.getView(position, convertView, parent);
        // The base text is overwritten with date.date; the detail shows the available label when
        // isListableAvailable holds, and leftTime otherwise.
        ClubResDate date = (ClubResDate) getItem(position);
        ((TextView) cell.findViewById(R.id.text)).setText(date.date);
        ((TextView) cell.findViewById(R.id.textDetail)).setText(date.isListableAvailable()
                ? mContext.getString(R.string.reservation_available) : date.leftTime);
        return cell;
    }
}
