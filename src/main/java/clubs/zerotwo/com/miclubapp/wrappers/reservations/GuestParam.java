/*
 * Builds the JSON object text for one guest in a reservation request. toString writes
 * IDReservaGeneralInvitado, IDSocio, Nombre and an Adicionales array. That array comes from the
 * plain builder, or from the edition builder when idReservationGeneral is non-empty, which adds
 * that id to each characteristic.
 */
package clubs.zerotwo.com.miclubapp.wrappers.reservations;

import android.text.TextUtils;

import clubs.zerotwo.com.miclubapp.wrappers.reservations.services.ServiceCharacteristics;

import java.util.List;

import org.json.JSONObject;

public class GuestParam {
    String IDSocio;
    String Nombre;
    /**
     * Serialized in full: unlike ClubReservationMember, no entry is filtered out for lacking a
     * selection.
     */
    List<ServiceCharacteristics> characteristics;

    String idReservationGeneral; // Solo cuando es edicion

    public GuestParam(String IDSocio, String Nombre, List<ServiceCharacteristics> characteristics){
        this.IDSocio = IDSocio;
        this.Nombre = Nombre;
        this.characteristics = characteristics;
    }
    // Para cuando sean edicion
    public GuestParam(String idReservationGeneral, String IDSocio, String Nombre, List<ServiceCharacteristics> characteristics){
        this.idReservationGeneral = idReservationGeneral;
        this.IDSocio = IDSocio;
        this.Nombre = Nombre;
        this.characteristics = characteristics;
    }

    @Override
    public String toString() {
        // The plain array is always built first and is then replaced when editing.
        String jsonCharacteristics = getJsonFormatCharacterists();
        if( !TextUtils.isEmpty(idReservationGeneral) ){
            jsonCharacteristics = getJsonEditionFormatCharacterists(idReservationGeneral);
        }

        // String.valueOf turns a null field into the text null, so a guest without a reservation
        // id sends the quoted string "null". JSONObject.quote escapes quotes and backslashes;
        // Adicionales is inserted unquoted because it is already array text.
        String jsonGuest = "{\"IDReservaGeneralInvitado\":" + JSONObject.quote(String.valueOf(idReservationGeneral)) + "," +

                "\"IDSocio\":" + JSONObject.quote(String.valueOf(IDSocio)) + "," +
                "\"Nombre\":" + JSONObject.quote(String.valueOf(Nombre)) + "," +
                "\"Adicionales\":" + jsonCharacteristics + "" +
                "}";

        return jsonGuest;
    }

    public String getJsonFormatCharacterists(){
        String jsonValues = "";

        if( characteristics == null || characteristics.size() == 0 ){
            return "[]";
        }

        jsonValues = "[";
        for(ServiceCharacteristics service : characteristics){
            // comprobamos que no tenga separador
            if( !jsonValues.equals("[") ){
                jsonValues += ",";
            }
            jsonValues +=  service.getCharacteristicJson();
        }
        jsonValues += "]";
        return jsonValues;
    }

    /**
     * guestId is written into every element as IDReservaGeneralInvitado; toString passes
     * idReservationGeneral here.
     */
    public String getJsonEditionFormatCharacterists(String guestId){
        String jsonValues = "";

        if( characteristics == null || characteristics.size() == 0 ){
            return "[]";
        }

        jsonValues = "[";
        for(ServiceCharacteristics service : characteristics){
            // comprobamos que no tenga separador
            if( !jsonValues.equals("[") ){
                jsonValues += ",";
            }
            jsonValues +=  service.getCharacteristicJson(guestId);
        }
        jsonValues += "]";
        return jsonValues;
    }
}
