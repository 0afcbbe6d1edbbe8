/*
 * Holds one reservation participant together with that participant's own copies of the service
 * characteristics. initCharacteristicsToGuest copies each characteristic from a shared list into a
 * new ServiceCharacteristics and applies any saved choices in serviceValuesPreSelected whose id
 * matches. Those saved choices therefore have to be set, through a constructor, before that call.
 * getCharacteristicsToPaint keeps only the copies that have display text, and
 * getJsonFormatCharacterists joins their JSON into one array.
 */
package clubs.zerotwo.com.miclubapp.wrappers.reservations;

import android.text.TextUtils;

import clubs.zerotwo.com.miclubapp.wrappers.ClubMember;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.services.ServiceCharacteristics;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.services.ServiceUserCharacteristics;

import java.util.ArrayList;
import java.util.List;

public class ClubReservationMember extends ClubMember {
    /**
     * Per-participant copies built by initCharacteristicsToGuest; null before that call and after
     * a call with a null or empty list.
     */
    public List<ServiceCharacteristics> serviceCharacteristics;
    /**
     * Saved choices matched to characteristics by id; only read while initCharacteristicsToGuest
     * runs.
     */
    public List<ServiceUserCharacteristics> serviceValuesPreSelected;

    public String idReservationGeneral;

    public ClubReservationMember(String memberName){
        this.memberName = memberName;
    }

    public ClubReservationMember(String idMember, String memberName){
        this.idMember = idMember;
        this.memberName = memberName;
    }

    public ClubReservationMember(String idMember, String memberName, List<ServiceUserCharacteristics> characteristicsSelectValues){
        this.idMember = idMember;
        this.memberName = memberName;

        this.serviceValuesPreSelected = characteristicsSelectValues;
    }

    public ClubReservationMember(String idReservationGeneral, String idMember, String memberName, List<ServiceUserCharacteristics> characteristicsSelectValues){
        this.idReservationGeneral = idReservationGeneral;
        this.idMember = idMember;
        this.memberName = memberName;

        this.serviceValuesPreSelected = characteristicsSelectValues;
    }

    public void initCharacteristicsToGuest(List<ServiceCharacteristics> fromList){
        // Empties and drops any earlier copies, so a repeated call rebuilds from scratch rather
        // than appending.
        if( serviceCharacteristics != null ){
            serviceCharacteristics.clear();
            serviceCharacteristics = null;
        }

        if( fromList != null && fromList.size() > 0 ){
            serviceCharacteristics = new ArrayList<>();
            for(ServiceCharacteristics service : fromList){
                // The copy gets its own selection fields, but the values list is the same object
                // as the source's, not a copy.
                ServiceCharacteristics clonedCharateristic = new ServiceCharacteristics(service.id, service.name, service.type, service.required, service.maxSelection, service.values);
                // si tenemos valores preseleccionados
                if( serviceValuesPreSelected != null && serviceValuesPreSelected.size() > 0 ) {
                    for (ServiceUserCharacteristics valuesUser : serviceValuesPreSelected) {
                        // If several saved entries share this id, each setupValuesUser call
                        // replaces the previous selection, so the last one wins.
                        if( valuesUser.id.equals(service.id) ){
                            // agregamos al clon estos valores
                            clonedCharateristic.setupValuesUser(valuesUser);
                        }
                    }
                }
                serviceCharacteristics.add(clonedCharateristic);
            }
        }
    }

    /**
     * Returns null rather than an empty list when nothing qualifies, so callers must check for
     * null.
     */
    public List<ServiceCharacteristics> getCharacteristicsToPaint(){
        List<ServiceCharacteristics> listSelectedValues = null;
        if( serviceCharacteristics != null ){
            for(ServiceCharacteristics service : serviceCharacteristics){
                // Filters on the display text, not on valueSelected, so a characteristic with
                // resolved ids but empty text is left out.
                if( !TextUtils.isEmpty(service.valueSelectedString) ){
                    if( listSelectedValues == null ){
                        listSelectedValues = new ArrayList<>();
                    }
                    listSelectedValues.add(service);
                }
            }
        }

        return listSelectedValues;
    }

    public String getJsonFormatCharacterists(){
        String jsonValues = "";

        List<ServiceCharacteristics> listCharacteristicsToPaint = getCharacteristicsToPaint();
        // Both the null and the empty result give the literal "[]", so the output is always a JSON
        // array.
        if( listCharacteristicsToPaint == null || listCharacteristicsToPaint.size() == 0 ){
            return "[]";
        }

        jsonValues = "[";
        for(ServiceCharacteristics service : listCharacteristicsToPaint){
            // comprobamos que no tenga separador
            if( !jsonValues.equals("[") ){
                jsonValues += ",";
            }
            jsonValues +=  service.getCharacteristicJson();
        }
        jsonValues += "]";

        return jsonValues;
    }
}
