/*
 * BaseAdapter over a list the caller owns: it keeps the reference, so changes to that list show
 * after notifyDataSetChanged. Subclasses call getView here to get a recycled or fresh cell with
 * its text set, then fill their own views using the stored colour and listener.
 */
package clubs.zerotwo.com.miclubapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import clubs.zerotwo.com.miclubapp.R;

import java.util.List;

/**
 * Shows each item's toString in the cell layout's text view.
 */
public class ClubListAdapter extends BaseAdapter {

    protected Context mContext;
    protected List<?> mItems;
    protected int mColorClub;
    protected int mLayout;
    protected ClubListSectionListener mListener;

    public ClubListAdapter(Context context, List<?> items, int colorClub, int layout) {
        mContext = context;
        mItems = items;
        mColorClub = colorClub;
        mLayout = layout;
    }

    public void setListener(ClubListSectionListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty one.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled cell when one is given; inflating with attach false leaves adding
        // the cell to the list view.
        View cell = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(mLayout, parent, false);
        ((TextView) cell.findViewById(R.id.text)).setText(String.valueOf(getItem(position)));
        return cell;
    }
}
