/*
 * Gives the one shared PDF kind, whose file dialogs filter on *.pdf.
 */
package com.tordarix.pr;

public class PasswordConstGetter {

	private static final PasCheckCreator PDF = new PasCheckCreator("*.pdf");

	public static PasCheckCreator getPasCheckCreator() {
		return PDF;
	}
}
