package com.brivavex.confirmation.service.client;

import com.brivavex.confirmation.service.message.ConfirmationCodeMessageFactory;
import com.brivavex.confirmation.service.server.DataManager;
import com.brivavex.tools.transport.AbstractClientService;
import com.brivavex.tools.transport.MessageFactory;

import org.apache.log4j.Logger;

/**
 * Transport client that gives its base class the shared DataManager logger and the confirmation
 * message factory. getInstance() returns null until init() runs.
 */
public class MessageSender extends AbstractClientService{

	private static MessageSender self;

	public static MessageSender getInstance() {
		return self;
	}

	@Override
	public Logger getLogger() {
		// DataManager.logger is a static field set when the class loads, so this works even before
		// DataManager.init().
		return DataManager.logger;
	}

	
	@Override
	public MessageFactory getMessageFactory() {
		return ConfirmationCodeMessageFactory.getInstance();
	}

	public void init() {
		self = this;
	}


}
