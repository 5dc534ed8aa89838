package com.brivavex.tools.transport;

/**
 * Stand-in for the maker's transport library: a message that a Connection answers.
 */
public abstract class RequestMessage extends Message {

	protected RequestMessage(long sequnceNum) {
		super(sequnceNum);
	}
}
