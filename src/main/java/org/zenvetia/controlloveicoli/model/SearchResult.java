/*
 * Serializable holder for the fields of one vehicle lookup result, with plain getters and setters
 * that neither check nor convert values. rubato and assicurato are Integer so they can be left
 * null, and all other descriptive fields are strings. toString prints only the non-null fields
 * from rubato through dataValidity, in declaration order.
 */
package org.zenvetia.controlloveicoli.model;

import java.io.Serializable;

/**
 * The serialization id is derived from the class shape, so adding, removing or retyping fields
 * stops earlier serialized instances from being read back.
 */
public final class SearchResult implements Serializable {

    /**
     * Null means not set, and toString leaves the field out.
     */
    private Integer rubato;
    private Integer assicurato;
    private String targa;
    private String telaio;
    private String modello;
    private String fabbrica;
    private String tipoVeicolo;
    private String extra;
    private String descr1;
    private String tipoDenuncia;
    private String descr2;
    private String dataDenuncia;
    private String descr3;
    private String presso;
    private String dati;
    private String dataValidity;
    private String immatricolazione;
    private String alimentazione;
    private String cilindrata;
	/**
	 * mode, description, note, immatricolazione, alimentazione and cilindrata are never printed
	 * by toString.
	 */
	private int mode;
	private String description;
	private String note;

    public final String getNote() {
		return note;
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final void setRubato(Integer rubato) {
        this.rubato = rubato;
    }

    public final void setNote(String note) {
		this.note = note;
	}

    public final String getDescription() {
		return description;
	}

	public final void setAssicurato(Integer assicurato) {
        this.assicurato = assicurato;
    }

    public final void setDescription(String description) {
		this.description = description;
	}

	public final int getMode() {
		return mode;
	}

	public final void setTarga(String targa) {
        this.targa = targa;
    }

    public final Integer getRubato() {
        return rubato;
    }

    public final void setTelaio(String telaio) {
        this.telaio = telaio;
    }

    public final Integer getAssicurato() {
        return assicurato;
    }

    public final void setModello(String modello) {
        this.modello = modello;
    }

    public final String getTarga() {
        return targa;
    }

    public final void setFabbrica(String fabbrica) {
        this.fabbrica = fabbrica;
    }

    public final String getTelaio() {
        return telaio;
    }

    public final void setTipoVeicolo(String tipoVeicolo) {
        this.tipoVeicolo = tipoVeicolo;
    }

    public final String getModello() {
        return modello;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    public final String getFabbrica() {
        return fabbrica;
    }

    public final void setDescr1(String descr1) {
        this.descr1 = descr1;
    }

    public final String getTipoVeicolo() {
        return tipoVeicolo;
    }

    public final void setTipoDenuncia(String tipoDenuncia) {
        this.tipoDenuncia = tipoDenuncia;
    }

    public final String getExtra() {
        return extra;
    }

    public final void setDescr2(String descr2) {
        this.descr2 = descr2;
    }

    public final String getDescr1() {
        return descr1;
    }

    public final void setDataDenuncia(String dataDenuncia) {
        this.dataDenuncia = dataDenuncia;
    }

    public final String getTipoDenuncia() {
        return tipoDenuncia;
    }

    public final void setDescr3(String descr3) {
        this.descr3 = descr3;
    }

    public final String getDescr2() {
        return descr2;
    }

    public final void setPresso(String presso) {
        this.presso = presso;
    }

    public final String getDataDenuncia() {
        return dataDenuncia;
    }

    public final void setDati(String dati) {
        this.dati = dati;
    }

    public final String getDescr3() {
        return descr3;
    }

    public final void setDataValidity(String dataValidity) {
        this.dataValidity = dataValidity;
    }

    public final String getPresso() {
        return presso;
    }

    public final void setImmatricolazione(String immatricolazione) {
        this.immatricolazione = immatricolazione;
    }

    public final String getDati() {
        return dati;
    }

    public final void setAlimentazione(String alimentazione) {
        this.alimentazione = alimentazione;
    }

    public final String getDataValidity() {
        return dataValidity;
    }

    public final void setCilindrata(String cilindrata) {
        this.cilindrata = cilindrata;
    }

    public final String getImmatricolazione() {
        return immatricolazione;
    }

    public final String getAlimentazione() {
        return alimentazione;
    }

    public final String getCilindrata() {
        return cilindrata;
    }

    /**
     * Each set field is written as "name=value, ". With rubato 1, targa "X" and all others null,
     * this gives "SearchResult [" then "rubato=1, " then "targa=X, " then "]", so "SearchResult
     * [rubato=1, targa=X, ]". With every field null the result is "SearchResult []".
     */
    public final String toString() {
        StringBuilder stringbuilder = new StringBuilder("SearchResult [");
        if (rubato != null)
            stringbuilder.append("rubato=").append(rubato).append(", ");
        if (assicurato != null)
            stringbuilder.append("assicurato=").append(assicurato).append(", ");
        if (targa != null)
            stringbuilder.append("targa=").append(targa).append(", ");
        if (telaio != null)
            stringbuilder.append("telaio=").append(telaio).append(", ");
        if (modello != null)
            stringbuilder.append("modello=").append(modello).append(", ");
        if (fabbrica != null)
            stringbuilder.append("fabbrica=").append(fabbrica).append(", ");
        if (tipoVeicolo != null)
            stringbuilder.append("tipoVeicolo=").append(tipoVeicolo).append(", ");
        if (extra != null)
            stringbuilder.append("extra=").append(extra).append(", ");
        if (descr1 != null)
            stringbuilder.append("descr1=").append(descr1).append(", ");
        if (tipoDenuncia != null)
            stringbuilder.append("tipoDenuncia=").append(tipoDenuncia).append(", ");
        if (descr2 != null)
            stringbuilder.append("descr2=").append(descr2).append(", ");
        if (dataDenuncia != null)
            stringbuilder.append("dataDenuncia=").append(dataDenuncia).append(", ");
        if (descr3 != null)
            stringbuilder.append("descr3=").append(descr3).append(", ");
        if (presso != null)
            stringbuilder.append("presso=").append(presso).append(", ");
        if (dati != null)
            stringbuilder.append("dati=").append(dati).append(", ");
        // dataValidity is the only field written without the trailing separator, so the output
        // ends cleanly, as in "SearchResult [dataValidity=V]", only when it is set.
        if (dataValidity != null)
            stringbuilder.append("dataValidity=").append(dataValidity);
        stringbuilder.append("]");
        return stringbuilder.toString();
    }
}
