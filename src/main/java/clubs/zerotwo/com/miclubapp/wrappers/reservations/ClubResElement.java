package clubs.zerotwo.com.miclubapp.wrappers.reservations;

/**
 * The element (court, room...) chosen for a reservation.
 */
public class ClubResElement {
    public String id;
    public String name;

    public ClubResElement(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
