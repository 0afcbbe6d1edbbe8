/*
 * Steps of the reservation flow. Their names are compared as the state strings the flow passes
 * around.
 */
package clubs.zerotwo.com.miclubapp.wrappers.reservations.core;

public enum ClubReservationState {
    NAVIGATION_FOR_ELEMENT_SELECTION,
    ELEMENT_DATE_SELECTION,
    SERVICES_GUESTS_FILLING
}
