/*
 * Confirmation error raised for a game activity that already exists.
 */
package com.brivavex.confirmation.exceptions;

public class GameActivityExist extends ConfirmationException {

	public GameActivityExist(String notice) {
		super(notice);
	}

}
