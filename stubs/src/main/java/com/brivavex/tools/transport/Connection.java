package com.brivavex.tools.transport;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

/**
 * Stand-in for the maker's transport library: one socket that reads frames with its
 * MessageFactory and, when run, answers each request with what its MessageHandler returns.
 */
public class Connection implements Runnable {

	private final Socket socket;
	private DataInputStream in;
	private MessageFactory messageFactory;
	private MessageHandler messageHandler;

	public Connection(Socket socket) {
		this.socket = socket;
	}

	public String getName() {
		return String.valueOf(socket.getRemoteSocketAddress());
	}

	public void setMessageFactory(MessageFactory messageFactory) {
		this.messageFactory = messageFactory;
	}

	public void setMessageHandler(MessageHandler messageHandler) {
		this.messageHandler = messageHandler;
	}

	/**
	 * Returns null when the peer has closed the connection.
	 */
	public Message readMessage() throws Exception {
		if (in == null) {
			in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		}
		byte[] length = new byte[messageFactory.getNumOfByteForMessageLength()];
		try {
			in.readFully(length);
		} catch (EOFException e) {
			return null;
		}
		int size = (int) messageFactory.byteArrayToNumber(length, 0, length.length);
		byte[] frame = Arrays.copyOf(length, size);
		in.readFully(frame, length.length, size - length.length);
		return messageFactory.newMessage(frame, 0, size);
	}

	public void writeMessage(Message message) throws IOException {
		OutputStream out = socket.getOutputStream();
		out.write(messageFactory.toByteArray(message));
		out.flush();
	}

	public void run() {
		try {
			Message message;
			while ((message = readMessage()) != null) {
				if (message instanceof RequestMessage) {
					ResponseMessage response = messageHandler.receiveRequestMessage(this, (RequestMessage) message);
					if (response != null) {
						writeMessage(response);
					}
				}
			}
		} catch (Exception e) {
			System.err.println("[Connection] [" + getName() + "] [closed] " + e);
		} finally {
			close();
		}
	}

	public void close() {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
