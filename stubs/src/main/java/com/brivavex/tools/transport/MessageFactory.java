package com.brivavex.tools.transport;

import java.io.IOException;

/**
 * Stand-in for the maker's transport library: turns frames into messages and back. A frame is
 * [length][type, 4 bytes][sequence number, 4 bytes][body], the length counting the whole frame.
 */
public interface MessageFactory {

	int getNumOfByteForMessageLength();

	long byteArrayToNumber(byte[] bytes, int offset, int numOfBytes);

	byte[] toByteArray(Message message) throws IOException;

	Message newMessage(byte[] messageContent, int offset, int size)
			throws MessageFormatErrorException, ConnectionException, Exception;
}
