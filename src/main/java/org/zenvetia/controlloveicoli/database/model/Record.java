/*
 * Holds one saved check as a serializable bean with plain getters and setters: an id, a mode,
 * nullable insurance and theft values, free-text value and other fields, a date, a position with
 * its address, a vehicle type, a creation date and a flag. toString builds a one-line summary that
 * leaves out null object fields.
 */
package org.zenvetia.controlloveicoli.database.model;

import java.io.Serializable;

/**
 * Entity Record.
 *
 */
public final class Record implements Serializable {

    /**
     * Boxed fields (id, insurance, theft) can hold null to mean unset, while primitive mode,
     * latitude, longitude and flagged default to 0, 0.0 and false and cannot be told apart from
     * real zeros.
     */
    Integer id;
    int mode;
    Integer insurance;
    Integer theft;
    String value;
    String other;
    String date;
    double latitude;
    double longitude;
    String address;
    String vehicleType;
    String creationDate;
    /**
     * The flag is never printed by toString, so two records differing only here log the same text.
     */
    boolean flagged;

    public final Integer getId() {
        return id;
    }

    public final void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void setId(Integer id) {
        this.id = id;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public final int getMode() {
        return mode;
    }

    public final void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public final void setInsurance(Integer insurance) {
        this.insurance = insurance;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    public final Integer getInsurance() {
        return insurance;
    }

    public final void setTheft(Integer theft) {
        this.theft = theft;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final Integer getTheft() {
        return theft;
    }

    public final void setOther(String other) {
        this.other = other;
    }

    public final String getValue() {
        return value;
    }

    /**
     * Stored into vehicleType despite the parameter's name; toString prints it under the label
     * tipoVeicolo.
     */
    public final void setVehicleType(String tipoVeicolo) {
        this.vehicleType = tipoVeicolo;
    }

    public final String getDate() {
        return date;
    }

    public final void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public final double getLatitude() {
        return latitude;
    }

    public final double getLongitude() {
        return longitude;
    }

    public final String getAddress() {
        return address;
    }

    public final String getOther() {
        return other;
    }

    public final String getVehicleType() {
        return vehicleType;
    }

    public final String getCreationDate() {
        return creationDate;
    }

    public final boolean isFlagged() {
        return flagged;
    }

    @Override
    public final String toString() {
        // Each present field is written as label=value followed by ", ", and mode, lat and lon are
        // always written; for example id 5, mode 1 and everything else unset gives "Record [id=5,
        // mode=1, lat=0.0, lon=0.0, ]". Insurance and theft print under the labels assicurazione
        // and furto, so anything parsing this text must match those labels.
        final StringBuilder builder = new StringBuilder();
        builder.append("Record [");
        if (id != null) {
            builder.append("id=");
            builder.append(id);
            builder.append(", ");
        }
        builder.append("mode=");
        builder.append(mode);
        builder.append(", ");
        if (insurance != null) {
            builder.append("assicurazione=");
            builder.append(insurance);
            builder.append(", ");
        }
        if (theft != null) {
            builder.append("furto=");
            builder.append(theft);
            builder.append(", ");
        }
        if (value != null) {
            builder.append("value=");
            builder.append(value);
            builder.append(", ");
        }
        if (other != null) {
            builder.append("other=");
            builder.append(other);
            builder.append(", ");
        }
        if (date != null) {
            builder.append("date=");
            builder.append(date);
            builder.append(", ");
        }
        builder.append("lat=");
        builder.append(latitude);
        builder.append(", lon=");
        builder.append(longitude);
        builder.append(", ");
        if (address != null) {
            builder.append("address=");
            builder.append(address);
            builder.append(", ");
        }
        if (vehicleType != null) {
            builder.append("tipoVeicolo=");
            builder.append(vehicleType);
            builder.append(", ");
        }
        // creationDate is the only field written without a trailing separator, so the text ends
        // with ", ]" whenever it is null.
        if (creationDate != null) {
            builder.append("creationDate=");
            builder.append(creationDate);
        }
        builder.append("]");
        return builder.toString();
    }

}
