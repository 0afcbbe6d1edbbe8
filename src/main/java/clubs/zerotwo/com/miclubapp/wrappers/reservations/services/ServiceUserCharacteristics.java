/*
 * Maps a member's earlier choice for one characteristic from the server's JSON. The value names
 * and their ids are each kept as one comma-separated string.
 */
package clubs.zerotwo.com.miclubapp.wrappers.reservations.services;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Values that a member chose earlier for one characteristic: names and ids, comma separated.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceUserCharacteristics {
    @JsonProperty("IDCaracteristica")
    public String id;

    @JsonProperty("Valores")
    public String values;

    @JsonProperty("ValoresID")
    public String valuesIds;

    /**
     * The empty constructor lets Jackson build it. The other builds a choice in code, such as
     * characteristic "1" with name "Raqueta" and id "11".
     */
    public ServiceUserCharacteristics() {
    }

    public ServiceUserCharacteristics(String id, String values, String valuesIds) {
        this.id = id;
        this.values = values;
        this.valuesIds = valuesIds;
    }
}
