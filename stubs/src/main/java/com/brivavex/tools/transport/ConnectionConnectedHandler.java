package com.brivavex.tools.transport;

import java.io.IOException;

/**
 * Stand-in for the maker's transport library: told of each accepted connection before it reads,
 * so that it can set the connection's factory and handler.
 */
public interface ConnectionConnectedHandler {

	void connected(Connection connection) throws IOException;
}
