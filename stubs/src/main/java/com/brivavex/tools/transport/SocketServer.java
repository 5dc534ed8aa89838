package com.brivavex.tools.transport;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * Stand-in for the maker's transport server, which can't be had: listens on a port, hands each
 * accepted connection to its ConnectionConnectedHandler, then runs the connection in a thread of
 * its own.
 */
public class SocketServer {

	private int port;
	private ConnectionConnectedHandler connectionConnectedHandler;
	private ServerSocket serverSocket;

	public void setPort(int port) {
		this.port = port;
	}

	public void setConnectionConnectedHandler(ConnectionConnectedHandler connectionConnectedHandler) {
		this.connectionConnectedHandler = connectionConnectedHandler;
	}

	public void start() throws IOException {
		serverSocket = new ServerSocket(port);
		new Thread(this::acceptConnections, "SocketServer-" + port).start();
	}

	private void acceptConnections() {
		while (!serverSocket.isClosed()) {
			try {
				Connection connection = new Connection(serverSocket.accept());
				connectionConnectedHandler.connected(connection);
				Thread thread = new Thread(connection, connection.getName());
				thread.setDaemon(true);
				thread.start();
			} catch (IOException e) {
				// closed by stop, or one connection failed
			}
		}
	}

	public void stop() throws IOException {
		serverSocket.close();
	}
}
