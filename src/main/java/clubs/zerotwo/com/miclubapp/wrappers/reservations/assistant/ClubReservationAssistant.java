/*
 * Adds availability to the member fields and makes the assistant parcelable, so lists of
 * assistants can travel in intents. writeToParcel and the Parcel constructor must handle the four
 * strings in the same order.
 */
package clubs.zerotwo.com.miclubapp.wrappers.reservations.assistant;

import android.os.Parcel;
import android.os.Parcelable;

import clubs.zerotwo.com.miclubapp.wrappers.ClubMember;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An assistant (coach, caddie...) that a reservation can take.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClubReservationAssistant extends ClubMember implements Parcelable {

    // "S" cuando esta libre en la fecha pedida
    @JsonProperty("Disponible")
    public String available;

    /**
     * Lets Jackson create instances when it reads the server's list.
     */
    public ClubReservationAssistant() {
    }

    protected ClubReservationAssistant(Parcel in) {
        idMember = in.readString();
        memberName = in.readString();
        photo = in.readString();
        available = in.readString();
    }

    /**
     * The comparison ignores case, so "s" also counts as free. Null or any other value counts as
     * not free.
     */
    public boolean isAvalaible() {
        return "S".equalsIgnoreCase(available);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idMember);
        dest.writeString(memberName);
        dest.writeString(photo);
        dest.writeString(available);
    }

    /**
     * Android reads parcelables back through this static field named CREATOR.
     */
    public static final Creator<ClubReservationAssistant> CREATOR = new Creator<ClubReservationAssistant>() {
        public ClubReservationAssistant createFromParcel(Parcel source) {
            return new ClubReservationAssistant(source);
        }

        public ClubReservationAssistant[] newArray(int size) {
            return new ClubReservationAssistant[size];
        }
    };
}
