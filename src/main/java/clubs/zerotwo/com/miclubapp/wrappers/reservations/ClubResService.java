/*
 * A service from the dates reply: its id under IDServicio and its dates under Fechas. Any other
 * field is ignored.
 */
package clubs.zerotwo.com.miclubapp.wrappers.reservations;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ClubResService {
    @JsonProperty("IDServicio")
    public String id;

    @JsonProperty("Fechas")
    public List<ClubResDate> dates;
}
