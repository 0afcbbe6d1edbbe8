package clubs.zerotwo.com.miclubapp.wrappers.reservations;

import android.content.Context;
import android.content.res.Resources;

import clubs.zerotwo.com.miclubapp.wrappers.ClubMember;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.assistant.ClubReservationAssistant;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.services.ServiceCharacteristics;

import java.util.ArrayList;
import java.util.List;

/**
 * A reservation of a service: the one being made in the flow, or one already made that the
 * detail shows.
 */
public class ClubReservation {
    // Servicio
    public String id;
    public String name;
    public String logoReservation;
    public boolean isAllowButtonSearchDate;
    public boolean bAllowShowDecimal;
    public boolean allowEditAditionals;
    public boolean allowEditAssistant;

    // Reserva
    public String idReservation;
    public String idGuestReservation;
    public boolean isInGroup;
    public String dateSelected;
    public String hourSelected;
    public ClubResElement elementSelected;
    public ClubMember memberReservation;
    public ClubReservationMember serviceMemberReservation;
    public List<ClubReservationMember> guestMemberList;
    public List<ClubReservationMember> guestExternList;
    public List<ClubReservationAssistant> mSelectedAssistant;

    ClubReservationMember currentGuestToEditServices;

    /**
     * Gives the owner the characteristics, with the values chosen earlier when the owner was
     * already set up, and returns the owner.
     */
    public ClubReservationMember initServicesForOwnerReservation(List<ServiceCharacteristics> characteristics) {
        if (serviceMemberReservation == null) {
            serviceMemberReservation = new ClubReservationMember(memberReservation.idMember, memberReservation.memberName);
        }
        serviceMemberReservation.initCharacteristicsToGuest(characteristics);
        return serviceMemberReservation;
    }

    public ClubReservationMember getCurrentGuestToEditServices() {
        return currentGuestToEditServices;
    }

    public void setCurrentGuestToEditServices(ClubReservationMember guest) {
        currentGuestToEditServices = guest;
    }

    /**
     * Service, date, hour, element and guests' names, in the text given by resId.
     */
    public String getLongDescriptor(Context context, Resources res, int resId) {
        List<String> guests = new ArrayList<>();
        for (List<ClubReservationMember> list : new List[]{guestMemberList, guestExternList}) {
            if (list != null) {
                for (ClubReservationMember guest : list) {
                    guests.add(guest.memberName);
                }
            }
        }
        return res.getString(resId, name, dateSelected, hourSelected,
                elementSelected != null ? elementSelected.name : "", String.join(", ", guests));
    }
}
