/*
 * Describes one configurable extra of a reservation service, filled by Jackson from the server's
 * keys, together with the member's current choice in valueSelected and valueSelectedString.
 * setupValuesUser builds the selection by resolving ids against values. Totals, descriptions,
 * limit checks and JSON output all read valueSelected. The Parcelable form carries only the
 * definition and its values, so a copy that has passed through a Parcel arrives with nothing
 * selected.
 */
package clubs.zerotwo.com.miclubapp.wrappers.reservations.services;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceCharacteristics implements Parcelable {
    @JsonProperty("IDCaracteristica")
    public String id;

    @JsonProperty("EtiquetaCampo")
    public String name;

    @JsonProperty("TipoCampo")
    public String type;

    /**
     * Holds text rather than a boolean; isRequired treats "S" in any case as true.
     */
    @JsonProperty("Obligatorio")
    public String required;

    /**
     * Numeric text; empty or unparsable text is read as 0, which the limit checks treat as no
     * limit.
     */
    @JsonProperty("CantidadMaximaSeleccion")
    public String maxSelection;

    @JsonProperty("Valores")
    public List<ServiceCharacteristicValue> values;

    // DATOS SELECCIONADOS POR EL SOCIO
    public List<ServiceCharacteristicValue> valueSelected;

    /**
     * Display text of the selection; set by setupValuesUser and cleared by cleanValues, never
     * rebuilt from valueSelected.
     */
    public String valueSelectedString;

    public ServiceCharacteristics(){

    }

    public ServiceCharacteristics(String id, String name, String type, String required, String maxSelection, List<ServiceCharacteristicValue> values){
        this.id = id;
        this.name = name;
        this.type = type;
        this.required = required;
        this.maxSelection = maxSelection;
        this.values = values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeString(this.required);
        dest.writeString(this.maxSelection);
        // readFromParcel must read in exactly this order; the selection fields are not written.
        dest.writeTypedList(this.values);
    }

    public ServiceCharacteristics(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.type = in.readString();
        this.required = in.readString();
        this.maxSelection = in.readString();
        // readTypedList fills a list that the caller supplies, so an empty list is created first.
        this.values = new ArrayList<ServiceCharacteristicValue>();
        in.readTypedList(this.values, ServiceCharacteristicValue.CREATOR);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public ServiceCharacteristics createFromParcel(Parcel source) {
            return new ServiceCharacteristics(source);
        }

        public ServiceCharacteristics[] newArray(int size) {
            return new ServiceCharacteristics[size];
        }
    };

    @Override
    public String toString(){
        return this.name;
    }

    public int getMaxSelection(){
        int iMaxSelection = 0;
        if( TextUtils.isEmpty(maxSelection) ){
            return 0;
        }
        // Text such as "2.5" or "abc" fails to parse and leaves the result at 0.
        try {
            iMaxSelection = Integer.parseInt(maxSelection);
        } catch (Exception ex) {
        }
        return iMaxSelection;
    }

    public boolean isRequired(){
        if( TextUtils.isEmpty(required) ){
            return false;
        }

        // "S" and "s" give true; "N" or "Si" give false.
        return required.equalsIgnoreCase("S");
    }

    public double getTotalCharacteristicsSelected(){
        if( valueSelected == null || valueSelected.size() == 0 ){
            return 0;
        }

        double total = 0;
        for(ServiceCharacteristicValue value : valueSelected){
            try {
                // Each unparsable or missing cost counts as 0, so costs "10" and "x" total 10.0.
                total += Double.parseDouble(value.valuecost);
            } catch (Exception ex) {
            }
        }
        return total;
    }
    /**
     * Joins the selected names with bare commas, with no spaces; returns "" when nothing is
     * selected.
     */
    public String getCharacteristicsDesc(){
        String valuesSelected = "";
        if( valueSelected == null || valueSelected.size() == 0 ){
            return valuesSelected;
        }

        for(ServiceCharacteristicValue value : valueSelected){
            // comprobamos que no tenga separador
            if( !TextUtils.isEmpty(valuesSelected) ){
                valuesSelected += ",";
            }
            valuesSelected += value.name;
        }

        return valuesSelected;
    }

    /**
     * Example: selected values (4, "A", cost "10") and (7, "B", cost "5") give Valores "A,B",
     * ValoresID "4,7" and Total "15.0". Total is a quoted string, not a JSON number.
     */
    public String getCharacteristicJson(){
        String valuesSelectedString = "";
        String valuesSelectedIdsString = "";
        if( valueSelected != null && valueSelected.size() > 0 ){
            for (ServiceCharacteristicValue value : valueSelected) {
                // comprobamos que no tenga separador
                if( !TextUtils.isEmpty(valuesSelectedString) ){
                    valuesSelectedString += ",";
                    valuesSelectedIdsString += ",";
                }
                valuesSelectedString += value.name;
                valuesSelectedIdsString += value.id;
            }
        }

        String jsonValue = "{ \"IDCaracteristica\":" + JSONObject.quote(String.valueOf(this.id)) + "," +
                "\"Valores\":" + JSONObject.quote(valuesSelectedString) + "," +
                "\"ValoresID\":" + JSONObject.quote(valuesSelectedIdsString) + "," +
                "\"Total\":\"" + getTotalCharacteristicsSelected() + "\"" +
                "}";

        return jsonValue;
    }

    /**
     * Same output as the plain form, with IDReservaGeneralInvitado added after IDCaracteristica; a
     * null guestId becomes "null".
     */
    public String getCharacteristicJson(String guestId){
        String valuesSelectedString = "";
        String valuesSelectedIdsString = "";
        if( valueSelected != null && valueSelected.size() > 0 ){
            for (ServiceCharacteristicValue value : valueSelected) {
                // comprobamos que no tenga separador
                if( !TextUtils.isEmpty(valuesSelectedString) ){
                    valuesSelectedString += ",";
                    valuesSelectedIdsString += ",";
                }
                valuesSelectedString += value.name;
                valuesSelectedIdsString += value.id;
            }
        }

        String jsonValue = "{ \"IDCaracteristica\":" + JSONObject.quote(String.valueOf(this.id)) + "," +
                "\"IDReservaGeneralInvitado\":" + JSONObject.quote(String.valueOf(guestId)) + "," +

                "\"Valores\":" + JSONObject.quote(valuesSelectedString) + "," +
                "\"ValoresID\":" + JSONObject.quote(valuesSelectedIdsString) + "," +
                "\"Total\":\"" + getTotalCharacteristicsSelected() + "\"" +
                "}";

        return jsonValue;
    }

    /**
     * True means the selection is within the limit. No selection, or a limit of 0 or unparsable
     * text, always passes; a limit of 2 with 3 selected gives false.
     */
    public boolean maximunAllowedFields(){
        if( valueSelected == null || valueSelected.size() == 0 ){
            return true;
        }

        int maxAllowed = getMaxSelection();
        if( maxAllowed <= 0 ){
            return true;
        }
        return valueSelected.size() > getMaxSelection() ? false : true;
    }
    // Para el encabezado
    public String getHeaderName(String maxSelectionString){
        if( getMaxSelection() <= 0 ){
            return this.name;
        }
        return this.name + " (" + maxSelectionString + " " + getMaxSelection() + ")";
    }
    /**
     * Keeps the same list object, now empty, and sets the text to "" so that
     * getCharacteristicsToPaint skips this characteristic.
     */
    public void cleanValues(){
        if( valueSelected != null ){
            valueSelected.clear();
        }
        valueSelectedString = "";
    }
    /**
     * Replaces any earlier selection. valuesIds is split on commas and each id is looked up in
     * values, in that order, so "4,7" adds two entries; an id that values lacks adds none.
     */
    public void setupValuesUser(ServiceUserCharacteristics values){
        // seteamos todos los valores
        valueSelectedString = values.values;
        // A new list each time, so earlier selections are never mutated in place.
        valueSelected = new ArrayList<ServiceCharacteristicValue>();
        // buscamos cada valor para agregarlo a los seleccionados
        String[] idsFind = values.valuesIds.split(",");
        for(String id : idsFind){
            ServiceCharacteristicValue valueFind = findValueId(id);
            if( valueFind != null ){
                valueSelected.add(valueFind);
            }
        }
    }

    /**
     * Returns the first value whose id matches exactly; the ids are not trimmed, so " 7" from "4,
     * 7" does not match "7".
     */
    private ServiceCharacteristicValue findValueId(String id){
        if( values != null ){
            for (ServiceCharacteristicValue value : values) {
                if( value.id.equals(id) ){
                    return value;
                }
            }
        }
        return null;
    }
}
