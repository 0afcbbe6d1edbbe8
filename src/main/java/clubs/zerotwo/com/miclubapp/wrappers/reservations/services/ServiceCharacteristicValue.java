/*
 * A value of a characteristic read from the server, with id, name and cost kept as text. It is
 * parcelable, so writeToParcel and the Parcel constructor must keep the same order: id, name,
 * cost.
 */
package clubs.zerotwo.com.miclubapp.wrappers.reservations.services;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One value of a characteristic, with its cost.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceCharacteristicValue implements Parcelable {
    @JsonProperty("IDValor")
    public String id;

    @JsonProperty("Nombre")
    public String name;

    /**
     * The cost stays a string as received, so any total has to parse it.
     */
    @JsonProperty("Costo")
    public String valuecost;

    /**
     * Lets Jackson build instances from the reply.
     */
    public ServiceCharacteristicValue() {
    }

    protected ServiceCharacteristicValue(Parcel in) {
        id = in.readString();
        name = in.readString();
        valuecost = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(valuecost);
    }

    public static final Creator<ServiceCharacteristicValue> CREATOR = new Creator<ServiceCharacteristicValue>() {
        public ServiceCharacteristicValue createFromParcel(Parcel source) {
            return new ServiceCharacteristicValue(source);
        }

        public ServiceCharacteristicValue[] newArray(int size) {
            return new ServiceCharacteristicValue[size];
        }
    };
}
