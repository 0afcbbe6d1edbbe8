package clubs.zerotwo.com.miclubapp.wrappers;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A club member as the server and the local database give it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClubMember {
    @JsonProperty("IDSocio")
    public String idMember;

    @JsonProperty("Nombre")
    public String memberName;

    @JsonProperty("Foto")
    public String photo;

    @Override
    public String toString() {
        return memberName;
    }
}
