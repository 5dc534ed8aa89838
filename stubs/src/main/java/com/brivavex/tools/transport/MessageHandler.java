package com.brivavex.tools.transport;

/**
 * Stand-in for the maker's transport library: answers the requests that a connection reads.
 */
public interface MessageHandler {

	ResponseMessage receiveRequestMessage(Connection connection, RequestMessage message) throws ConnectionException;
}
