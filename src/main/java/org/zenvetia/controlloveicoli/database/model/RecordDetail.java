/*
 * Carries one detail entry linked to a search and a record through public mutable fields, all
 * strings apart from the two nullable Integer ids, with a toString for logging.
 */
package org.zenvetia.controlloveicoli.database.model;

/**
 * Entity Detail.
 *
 */
public final class RecordDetail {

    /**
     * Nullable link to the search this detail belongs to.
     */
    public Integer searchId;

    public Integer recordId;

    public String plate;
    public String chassis;
    public String vehicleType;
    public String model;
    public String manufacturer;
    public String description1;
    public String description2;
    public String description3;
    public String reportType;
    public String reportDate;
    public String office;
    public String data;
    public String dataValidity;
    public String extra;

    @Override
    public final String toString() {
        // Every field is printed, with null shown as "null"; recordId appears as id, and several
        // fields use other labels, such as plate as targa.
        return "RecordDetail [id=" + recordId + ", searchId=" + searchId
                + ", targa=" + plate + ", telaio=" + chassis + ", modello=" + model
                + ", fabbrica=" + manufacturer + ", tipoVeicolo=" + vehicleType
                + ", extra=" + extra
                + ", descr1=" + description1 + ", tipoDenuncia=" + reportType
                + ", descr2=" + description2 + ", dataDenuncia=" + reportDate
                + ", descr3=" + description3
                + ", presso=" + office + ", dati=" + data + ", dataValidity=" + dataValidity + "]";
    }

}
