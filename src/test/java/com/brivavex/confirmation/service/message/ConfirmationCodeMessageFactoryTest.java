/*
 * Tests the message factory's framing by encoding each message type to bytes and decoding it back,
 * checking that class, sequence number and fields survive. It also checks that responses drop an
 * activity's codes and inner description while keeping its prizes. It checks that the flat prize
 * arrays rebuild Prize objects through initPrizes. Last, it checks that a frame with a wrong
 * length or an unknown type is rejected with MessageFormatErrorException.
 */
package com.brivavex.confirmation.service.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brivavex.confirmation.bean.GameActivity;
import com.brivavex.confirmation.bean.Prize;
import com.brivavex.tools.transport.Message;
import com.brivavex.tools.transport.MessageFormatErrorException;

import org.junit.Test;

public class ConfirmationCodeMessageFactoryTest {

	private final ConfirmationCodeMessageFactory factory = ConfirmationCodeMessageFactory.getInstance();

	/**
	 * Encodes with toByteArray and decodes the whole frame; equal classes show the factory
	 * dispatched on the type.
	 */
	private Message roundTrip(Message message) throws Exception {
		byte[] frame = factory.toByteArray(message);
		Message read = factory.newMessage(frame, 0, frame.length);
		assertEquals(message.getClass(), read.getClass());
		assertEquals(message.getSequnceNum(), read.getSequnceNum());
		return read;
	}

	@Test
	public void requestsKeepTheirFields() throws Exception {
		QUERY_ALL_ACTIVITY_REQ query = (QUERY_ALL_ACTIVITY_REQ) roundTrip(new QUERY_ALL_ACTIVITY_REQ(7, "web", "demo", "一区"));
		assertEquals("web demo 一区", query.getChannel() + " " + query.getGameName() + " " + query.getGameArea());
		EXCHANGE_CONFIRMATION_REQ exchange = (EXCHANGE_CONFIRMATION_REQ) roundTrip(
				new EXCHANGE_CONFIRMATION_REQ(Integer.MAX_VALUE, "alice", "web", "demo", "s1", 3, "Hero", 10, 42, "123"));
		assertEquals("alice web demo s1 3 Hero 10 42 123", exchange.getUserName() + " " + exchange.getChannel() + " "
				+ exchange.getGameName() + " " + exchange.getGameArea() + " " + exchange.getGameAreaId() + " "
				+ exchange.getPlayerName() + " " + exchange.getPlayerLevel() + " " + exchange.getActivityId() + " "
				+ exchange.getCode());
	}

	@Test
	public void responsesCarryActivitiesWithPrizesButNoSecrets() throws Exception {
		GameActivity activity = new GameActivity(42, "spring", "desc", 1, 2, 3, 1, new String[] { "s1", "s2" },
				new Prize[] { new Prize("gold", 100, 2, true), new Prize("sword", 1, 5, false) }, true, null, "inner");
		// A code is added only so the test can show it is not carried by the response.
		activity.getAllCodes().add("123456789012");

		QUERY_ALL_ACTIVITY_RES query = (QUERY_ALL_ACTIVITY_RES) roundTrip(new QUERY_ALL_ACTIVITY_RES(9, "OK", new GameActivity[] { activity }));
		assertEquals("OK", query.getNotice());
		GameActivity read = query.getActivities()[0];
		assertEquals("42 spring desc 1 2 3 1 true", read.getId() + " " + read.getName() + " " + read.getDescription() + " "
				+ read.getStartTime() + " " + read.getEndTime() + " " + read.getEachUserExchangeTimes() + " " + read.getGameId()
				+ " " + read.isActive());
		assertArrayEquals(new String[] { "s1", "s2" }, read.getAreas());
		// The null channels were written as count -1 and come back null, not as an empty array.
		assertNull(read.getChannels());
		assertTrue(read.getAllCodes().isEmpty());
		assertEquals("", read.getInnerDescription());
		assertEquals("sword,1,5,false", read.getPrizes()[1].toShowString());
		// The prop names come back in prize order, derived from the decoded prizes.
		assertArrayEquals(new String[] { "gold", "sword" }, read.getPropNames());

		// Rebuilds the prizes from the four parallel arrays, as a form-filled activity would be,
		// to check that initPrizes gives back the same first prize.
		GameActivity web = new GameActivity();
		web.setPropNames(read.getPropNames());
		web.setNums(read.getNums());
		web.setColors(read.getColors());
		web.setBinds(read.getBinds());
		web.initPrizes();
		assertEquals("gold,100,2,true", web.getPrizes()[0].toShowString());

		EXCHANGE_CONFIRMATION_RES exchange = (EXCHANGE_CONFIRMATION_RES) roundTrip(new EXCHANGE_CONFIRMATION_RES(10, 1, "兑换成功", activity));
		assertEquals(1, exchange.getResult());
		assertEquals("兑换成功", exchange.getNotice());
		assertEquals("gold", exchange.getGameActivity().getPrizes()[0].getPropName());
	}

	@Test
	public void rejectsAWrongLengthOrAnUnknownType() throws Exception {
		byte[] frame = factory.toByteArray(new QUERY_ALL_ACTIVITY_REQ(7, "web", "demo", "s1"));
		try {
			// One byte short of the frame makes its declared length disagree with the given size.
			factory.newMessage(frame, 0, frame.length - 1);
			fail();
		} catch (MessageFormatErrorException e) {
			assertEquals("message length not match", e.getMessage());
		}
		// Setting this header byte to 3 makes the factory read type 3, per the expected message,
		// and no message class handles that type.
		frame[7] = 3;
		try {
			factory.newMessage(frame, 0, frame.length);
			fail();
		} catch (MessageFormatErrorException e) {
			assertEquals("unknown message type [3]", e.getMessage());
		}
	}
}
