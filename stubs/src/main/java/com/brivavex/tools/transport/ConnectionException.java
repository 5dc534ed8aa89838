package com.brivavex.tools.transport;

/**
 * Stand-in for the maker's transport library: a connection that gave no answer.
 */
public class ConnectionException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConnectionException(String message) {
		super(message);
	}
}
