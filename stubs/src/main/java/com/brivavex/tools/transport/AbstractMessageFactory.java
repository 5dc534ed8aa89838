package com.brivavex.tools.transport;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Stand-in for the maker's transport library: numbers in frames are big-endian and unsigned, the
 * length takes 4 bytes.
 */
public abstract class AbstractMessageFactory implements MessageFactory {

	public int getNumOfByteForMessageLength() {
		return 4;
	}

	public long byteArrayToNumber(byte[] bytes, int offset, int numOfBytes) {
		long number = 0;
		for (int i = 0; i < numOfBytes; i++) {
			number = (number << 8) | (bytes[offset + i] & 0xFF);
		}
		return number;
	}

	public byte[] toByteArray(Message message) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		message.writeBody(new DataOutputStream(body));
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		writeNumber(frame, getNumOfByteForMessageLength() + 8 + body.size(), getNumOfByteForMessageLength());
		writeNumber(frame, message.getType(), 4);
		writeNumber(frame, message.getSequnceNum(), 4);
		body.writeTo(frame);
		return frame.toByteArray();
	}

	private static void writeNumber(ByteArrayOutputStream out, long number, int numOfBytes) {
		for (int i = numOfBytes - 1; i >= 0; i--) {
			out.write((int) (number >>> (8 * i)));
		}
	}
}
