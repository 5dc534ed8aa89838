/*
 * Turns raw frames into the four confirmation message types and hands out session sequence
 * numbers. A frame starts with a length field whose width comes from the base class, then a 4-byte
 * type and a 4-byte sequence number. The remaining bytes are passed to the matching message
 * constructor, which decodes the body.
 */
package com.brivavex.confirmation.service.message;

import com.brivavex.tools.transport.AbstractMessageFactory;
import com.brivavex.tools.transport.ConnectionException;
import com.brivavex.tools.transport.Message;
import com.brivavex.tools.transport.MessageFormatErrorException;

public class ConfirmationCodeMessageFactory extends AbstractMessageFactory {

	private static long sequnceNum = 0L;  //会话sn
	
	protected static volatile ConfirmationCodeMessageFactory self;
	
	/**
	 * The counter is shared by all senders and guarded by the class lock. It wraps back to 1 on
	 * reaching Integer.MAX_VALUE, so it always fits the 4-byte sn field: from 2147483646 the next
	 * call gives 2147483647, which resets to 1.
	 */
	public static synchronized long nextSequnceNum() {
		sequnceNum++;
		if (sequnceNum >= Integer.MAX_VALUE) {
			sequnceNum = 1;
		}
		return sequnceNum;
	}

	/**
	 * Double-checked locking works here because self is volatile, so at most one instance is
	 * created and every thread sees it fully built.
	 */
	public static ConfirmationCodeMessageFactory getInstance() {
		if (self != null) return self;
		synchronized (ConfirmationCodeMessageFactory.class) {
			if (self != null) return self;
			self = new ConfirmationCodeMessageFactory();
		}
		return self;
	}
	
	@Override
	public Message newMessage(byte[] messageContent, int offset, int size) throws MessageFormatErrorException, ConnectionException, Exception {
		
		// The length field counts the whole frame, header included, so it must equal size. The
		// body length passed on below is size minus the header bytes.
		int len = (int) byteArrayToNumber(messageContent, offset, getNumOfByteForMessageLength());
		if (len != size) {
			throw new MessageFormatErrorException("message length not match");
		}		
		int end = offset + size;
		offset += getNumOfByteForMessageLength();
		long type = byteArrayToNumber(messageContent, offset, 4);
		offset += 4;
		
		long sn = byteArrayToNumber(messageContent, offset, 4);
		offset +=4;
		
		// 请求类型为 1、2，对应的响应类型为请求类型加上 0x80000000
		if (type == 1L) {
			return new QUERY_ALL_ACTIVITY_REQ(sn, messageContent, offset, end - offset);
		}else if(type == 0x80000001L) {
			return new QUERY_ALL_ACTIVITY_RES(sn, messageContent, offset, end - offset);
		}else if(type == 2L) {
			return new EXCHANGE_CONFIRMATION_REQ(sn, messageContent, offset, end - offset);
		}else if(type == 0x80000002L) {
			return new EXCHANGE_CONFIRMATION_RES(sn, messageContent, offset, end - offset);
		}
		// Any type other than the two requests and their two responses is rejected rather than
		// ignored.
		throw new MessageFormatErrorException("unknown message type ["+type+"]");
	}

}
