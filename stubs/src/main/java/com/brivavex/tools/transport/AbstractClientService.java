package com.brivavex.tools.transport;

import java.net.InetSocketAddress;
import java.net.Socket;

import org.apache.log4j.Logger;

/**
 * Stand-in for the maker's transport client, which can't be had: each request opens a socket to
 * host and port, is sent, and waits up to the timeout for the response of its sequence number.
 */
public abstract class AbstractClientService {

	private String host;
	private int port;

	public abstract Logger getLogger();

	public abstract MessageFactory getMessageFactory();

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public ResponseMessage sendMessageAndWaittingResponse(RequestMessage request, long timeout) throws Exception {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(host, port), (int) timeout);
			socket.setSoTimeout((int) timeout);
			Connection connection = new Connection(socket);
			connection.setMessageFactory(getMessageFactory());
			connection.writeMessage(request);
			Message message;
			while ((message = connection.readMessage()) != null) {
				if (message instanceof ResponseMessage && message.getSequnceNum() == request.getSequnceNum()) {
					return (ResponseMessage) message;
				}
			}
			throw new ConnectionException("[no response] [sn:" + request.getSequnceNum() + "]");
		}
	}
}
