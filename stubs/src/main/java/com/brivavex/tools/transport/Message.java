package com.brivavex.tools.transport;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Stand-in for the maker's transport library, which can't be had: a message with a type and a
 * sequence number, framed by its MessageFactory; each message writes its own body.
 */
public abstract class Message {

	private final long sequnceNum;

	protected Message(long sequnceNum) {
		this.sequnceNum = sequnceNum;
	}

	public long getSequnceNum() {
		return sequnceNum;
	}

	public abstract long getType();

	/**
	 * Writes what follows the sequence number in the frame.
	 */
	public abstract void writeBody(DataOutputStream out) throws IOException;
}
