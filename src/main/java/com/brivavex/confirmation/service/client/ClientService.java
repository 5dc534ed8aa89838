/*
 * Client side of the activation-code service. It builds query and exchange requests, each with a
 * fresh sequence number from ConfirmationCodeMessageFactory. It sends them through the injected
 * MessageSender and blocks for the reply, passing 1000 as the timeout argument. setMessageSender
 * must be called before any request. getInstance returns null until init() has stored this object.
 * Any exception during sending is caught and logged, and the method then returns null, so callers
 * must handle a null response.
 */
package com.brivavex.confirmation.service.client;

import com.brivavex.confirmation.bean.User;
import com.brivavex.confirmation.service.message.ConfirmationCodeMessageFactory;
import com.brivavex.confirmation.service.message.EXCHANGE_CONFIRMATION_REQ;
import com.brivavex.confirmation.service.message.QUERY_ALL_ACTIVITY_REQ;
import com.brivavex.tools.transport.ResponseMessage;

public class ClientService {

	private MessageSender messageSender;
	private static ClientService self;

	private ClientService() {
	}

	public static ClientService getInstance() {
		return self;
	}

	
	/**
	 * 查询活动列表
	 */
	public ResponseMessage doQueryActivity(String channel, String gameName, String gameArea) {
		messageSender.getLogger().error("[查询活动] [start]");
		// A new sequence number is drawn for every request, so the server's reply carries it back
		// and can be matched to this call.
		QUERY_ALL_ACTIVITY_REQ req = new QUERY_ALL_ACTIVITY_REQ(ConfirmationCodeMessageFactory.nextSequnceNum(),channel,gameName, gameArea);
		ResponseMessage responseMessage = null;
		try {
			responseMessage = messageSender.sendMessageAndWaittingResponse(req, 1000);
			messageSender.getLogger().error("[查询活动] [success]");
		} catch (Exception e) {
			messageSender.getLogger().error("[查询活动] [异常]", e);
		}
		return responseMessage;
	}

	/**
	 * 用户兑换一个激活码
	 */
	public ResponseMessage doExchange(String code, User user, long activityId) {
		ResponseMessage responseMessage = null;
		// Every field of the user is copied into the request, so user must be non-null. Its values
		// travel to the server, where they rebuild the User that is checked and counted.
		EXCHANGE_CONFIRMATION_REQ req = new EXCHANGE_CONFIRMATION_REQ(
				ConfirmationCodeMessageFactory.nextSequnceNum(),
				user.getUserName(),
				user.getChannel(),
				user.getGameName(),
				user.getGameArea(),
				user.getGameAreaId(),
				user.getPlayerName(),
				user.getPlayerLevel(),
				activityId,
				code);
		try {
			responseMessage = messageSender.sendMessageAndWaittingResponse(req, 1000);
			messageSender.getLogger().error(user.toString() + "[兑换奖励] [success]");
		} catch (Exception e) {
			messageSender.getLogger().error(user.toString() + "[兑换奖励] [异常]", e);
		}
		return responseMessage;
	}

	public MessageSender getMessageSender() {
		return messageSender;
	}

	public void setMessageSender(MessageSender messageSender) {
		this.messageSender = messageSender;
	}

	public void init() {
		// Publishing happens only here, so getInstance() stays null until a container or caller
		// invokes init().
		self = this;
	}

}
