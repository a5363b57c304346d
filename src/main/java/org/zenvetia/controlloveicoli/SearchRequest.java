/*
 * Holds the inputs of one search. The first constructor sets mode, targa and telaio; the second
 * sets cycle to true with targa and numeroCic and leaves mode at 0. searchId starts as null.
 */
package org.zenvetia.controlloveicoli;

final class SearchRequest {
	boolean cycle = false;
	int mode;
	Integer searchId;
	String targa;
	String telaio;
	String numeroCic;

	public SearchRequest(final int mode, final String targa,
			final String telaio) {
		super();
		this.mode = mode;
		this.targa = targa;
		this.telaio = telaio;
	}

	// ciclomotore
	public SearchRequest(final String targa, final String numeroCic) {
		super();
		this.cycle = true;
		this.targa = targa;
		this.numeroCic = numeroCic;
	}

	@Override
	public final String toString() {
		return "Data [cycle=" + this.cycle + ", mode=" + mode + ", searchId="
				+ searchId + ", targa=" + targa + ", telaio=" + telaio
				+ ", numeroCic=" + numeroCic + "]";
	}
}
