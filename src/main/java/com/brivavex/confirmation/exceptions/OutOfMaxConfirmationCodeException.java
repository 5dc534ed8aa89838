/*
 * Confirmation error raised when creating codes would pass the stored maximum.
 */
package com.brivavex.confirmation.exceptions;

public class OutOfMaxConfirmationCodeException extends ConfirmationException {

	public OutOfMaxConfirmationCodeException(String notice) {
		super(notice);
	}

}
