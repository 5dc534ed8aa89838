package com.brivavex.tools.transport;

/**
 * Stand-in for the maker's transport library: the answer to the request of the same sequence
 * number.
 */
public abstract class ResponseMessage extends Message {

	protected ResponseMessage(long sequnceNum) {
		super(sequnceNum);
	}
}
