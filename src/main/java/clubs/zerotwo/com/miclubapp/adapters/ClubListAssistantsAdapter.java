/*
 * Extends the base cell with an assistant's photo and a waiting-list button, and forwards taps to
 * the shared ClubListSectionListener by position.
 */
package clubs.zerotwo.com.miclubapp.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import clubs.zerotwo.com.miclubapp.R;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.assistant.ClubReservationAssistant;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Assistant cells: photo and name, and for an unavailable assistant, when the waiting list is
 * allowed, a button that picks it for the waiting list.
 */
public class ClubListAssistantsAdapter extends ClubListAdapter {

    boolean mAllowWaitingList;

    public ClubListAssistantsAdapter(Context context, List<ClubReservationAssistant> items, int colorClub, int layout, boolean allowWaitingList) {
        super(context, items, colorClub, layout);
        mAllowWaitingList = allowWaitingList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View cell = super.getView(position, convertView, parent);
        ClubReservationAssistant assistant = (ClubReservationAssistant) getItem(position);

        ImageView image = cell.findViewById(R.id.image);
        // A null or empty photo shows the placeholder; otherwise Picasso loads the photo over the
        // placeholder.
        if (TextUtils.isEmpty(assistant.photo))
            image.setImageResource(R.drawable.member_photo_placeholder);
        else
            Picasso.with(mContext).load(assistant.photo).placeholder(R.drawable.member_photo_placeholder).into(image);
        // Handlers are set again on every bind because cells are recycled and the position
        // changes; with no listener, a tap does nothing.
        image.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onClickCellImageParent(position);
        });

        View waitingButton = cell.findViewById(R.id.waitingButton);
        // Shown only when the waiting list is allowed and the assistant is not available; a tap
        // reports onClickCell for that position.
        waitingButton.setVisibility(mAllowWaitingList && !assistant.isAvalaible() ? View.VISIBLE : View.GONE);
        waitingButton.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onClickCell(position);
        });
        return cell;
    }
}
