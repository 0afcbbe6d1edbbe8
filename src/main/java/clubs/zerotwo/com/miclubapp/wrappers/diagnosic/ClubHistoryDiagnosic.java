/*
 * One entry of a member's diagnosis history read from the server's JSON, ignoring unnamed fields.
 * toString gives the text shown for the entry in the list.
 */
package clubs.zerotwo.com.miclubapp.wrappers.diagnosic;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ClubHistoryDiagnosic {
    @JsonProperty("IDDiagnostico")
    public String id;

    @JsonProperty("Fecha")
    public String date;

    @JsonProperty("Hora")
    public String hour;

    // Texto de la celda del historial
    @Override
    public String toString() {
        // A missing field shows as the word null, as in "null 08:00".
        return date + " " + hour;
    }
}
