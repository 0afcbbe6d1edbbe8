package clubs.zerotwo.com.miclubapp.wrappers.reservations;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A date of a service. reservationDate and reservationHour, read in the zone GMT, are the moment
 * from which it can be booked.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClubResDate {
    @JsonProperty("Fecha")
    public String date;

    @JsonProperty("FechaInicioReserva")
    public String reservationDate;

    @JsonProperty("HoraInicioReserva")
    public String reservationHour;

    @JsonProperty("GMT")
    public String GMT;

    // "S" cuando ya se puede reservar
    @JsonProperty("Disponible")
    public String available;

    public String leftTime;

    public void setLeftTime(String leftTime) {
        this.leftTime = leftTime;
    }

    public boolean isListableAvailable() {
        return "S".equals(available);
    }
}
