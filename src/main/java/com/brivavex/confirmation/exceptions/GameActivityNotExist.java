/*
 * Confirmation error raised for a game activity that does not exist.
 */
package com.brivavex.confirmation.exceptions;

public class GameActivityNotExist extends ConfirmationException {

	public GameActivityNotExist(String message) {
		super(message);
	}

}
