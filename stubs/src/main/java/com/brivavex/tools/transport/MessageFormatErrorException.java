package com.brivavex.tools.transport;

/**
 * Stand-in for the maker's transport library: a frame that no message can be built from.
 */
public class MessageFormatErrorException extends Exception {

	private static final long serialVersionUID = 1L;

	public MessageFormatErrorException(String message) {
		super(message);
	}
}
