/*
 * Abstract base for checked confirmation errors that carry a notice string.
 */
package com.brivavex.confirmation.exceptions;

public abstract class ConfirmationException extends Exception {
	private static final long serialVersionUID = 1L;
	protected String notice;

	public ConfirmationException(String notice) {
		this.notice = notice;
	}

	public String getNotice() {
		return notice;
	}
	
}
