/*
 * Binds one reservation member to a row of the services list. The holder looks up its four views
 * once when it is built, and setData fills them each time the row is bound. The services text and
 * the total come from one pass over the member's characteristics to paint. The add button sends
 * the member back through OnItemListener.
 */
package clubs.zerotwo.com.miclubapp.adapters.recyclerAdapter.holders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import clubs.zerotwo.com.miclubapp.R;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.ClubReservationMember;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.services.ServiceCharacteristics;

import java.util.List;

/**
 * A row of the services step: the member's name, the chosen services and their total, and the
 * button that adds services.
 */
public class ClubReservationGuestServiceHolder extends RecyclerView.ViewHolder {

    /**
     * Callback the row uses to ask its owner to open the service choice for the member the row
     * shows.
     */
    public interface OnItemListener {
        void onItemAddService(ClubReservationMember model);
    }

    TextView nameText;
    TextView servicesText;
    TextView totalText;
    View addServiceButton;

    public ClubReservationGuestServiceHolder(View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.nameText);
        servicesText = itemView.findViewById(R.id.servicesText);
        totalText = itemView.findViewById(R.id.totalText);
        addServiceButton = itemView.findViewById(R.id.addServiceButton);
    }

    public void setData(Context context, int colorClub, boolean allowDecimals, final ClubReservationMember model, final OnItemListener listener) {
        nameText.setText(model.memberName);

        StringBuilder services = new StringBuilder();
        double total = 0;
        // A null list leaves the services text empty and the total at 0, which is shown as $0 or
        // $0.00.
        List<ServiceCharacteristics> chosen = model.getCharacteristicsToPaint();
        if (chosen != null) {
            for (ServiceCharacteristics characteristic : chosen) {
                if (services.length() > 0)
                    services.append('\n');
                services.append(characteristic.name).append(": ").append(characteristic.valueSelectedString);
                total += characteristic.getTotalCharacteristicsSelected();
            }
        }
        servicesText.setText(services);
        // With decimals the total keeps two places, so 12.5 gives $12.50. Without them it is
        // rounded to a whole number, so 12.5 gives $13.
        String totalString = allowDecimals ? String.format("$%.2f", total) : String.format("$%d", Math.round(total));
        totalText.setText(context.getString(R.string.reservation_total, totalString));
        // Each bind replaces the click listener and captures the model of this call, so a recycled
        // row reports the member it now shows.
        addServiceButton.setOnClickListener(v -> listener.onItemAddService(model));
    }
}
