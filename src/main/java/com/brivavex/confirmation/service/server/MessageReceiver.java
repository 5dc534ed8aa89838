/*
 * Server-side transport handler. When a connection opens, it installs the confirmation message
 * factory and itself as handler. Query requests are answered with the activities of the named game
 * and area that are active and inside their time window. Exchange requests are passed to
 * DataManager.userExchangeCode and the resulting notice is wrapped in a response. The DataManager
 * and GameManager singletons must already be initialised. Unrecognised request types and any
 * exception produce a null response. The discard and response callbacks do nothing, and the
 * timeout callback returns null.
 */
package com.brivavex.confirmation.service.server;

import com.brivavex.boss.game.model.Game;
import com.brivavex.boss.game.service.GameManager;
import com.brivavex.confirmation.bean.GameActivity;
import com.brivavex.confirmation.bean.User;
import com.brivavex.confirmation.codestore.CodeStorer;
import com.brivavex.confirmation.service.message.ConfirmationCodeMessageFactory;
import com.brivavex.confirmation.service.message.EXCHANGE_CONFIRMATION_REQ;
import com.brivavex.confirmation.service.message.EXCHANGE_CONFIRMATION_RES;
import com.brivavex.confirmation.service.message.QUERY_ALL_ACTIVITY_REQ;
import com.brivavex.confirmation.service.message.QUERY_ALL_ACTIVITY_RES;
import com.brivavex.tools.transport.Connection;
import com.brivavex.tools.transport.ConnectionConnectedHandler;
import com.brivavex.tools.transport.ConnectionException;
import com.brivavex.tools.transport.MessageHandler;
import com.brivavex.tools.transport.RequestMessage;
import com.brivavex.tools.transport.ResponseMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MessageReceiver implements ConnectionConnectedHandler,MessageHandler {

	/**
	 * Discarded requests are ignored, and nothing is logged.
	 */
	public void discardRequestMessage(Connection connection, RequestMessage request)
			throws ConnectionException {

	}

	public ResponseMessage receiveRequestMessage(Connection connection, RequestMessage message)
			throws ConnectionException {
		
		try {
			DataManager.logger.info("[收到协议]"+message.getClass());
			if (message instanceof QUERY_ALL_ACTIVITY_REQ) {
				QUERY_ALL_ACTIVITY_REQ req = (QUERY_ALL_ACTIVITY_REQ)message;
				String gameName = req.getGameName();
				String area = req.getGameArea();
				
				CodeStorer codeStorer = DataManager.getInstance().getCodeStorer();
				List<GameActivity> allActivity = codeStorer.getAllActivity();
				List<GameActivity> result = new ArrayList<GameActivity>();
				long now = System.currentTimeMillis();
				// The game name is resolved through GameManager, and activities are then matched
				// by that game's id, not by name.
				Game game = GameManager.getInstance().getGame(gameName);
				DataManager.logger.info("[查询活动] [gameName:"+gameName+"] [area:"+area+"]");
				String notice = "OK";
				// An unknown game still gets a response, with a failure notice and an empty
				// activity array, rather than null.
				if (game == null) {
					notice = "获取列表失败";
					DataManager.logger.error("[用户请求活动列表] [失败] [无效的游戏名称] [" + gameName + "]");
					return new QUERY_ALL_ACTIVITY_RES(message.getSequnceNum(), notice,new GameActivity[0]);
				}
				DataManager.logger.debug("[request actoivitys] [TotalResultSize:"+allActivity.size()+"]");
				for (GameActivity activity : allActivity) {
					// The window is strict on both ends. Example: for start 100 and end 200, a
					// query at 100 or 200 excludes the activity, while one at 150 includes it.
					if (activity.isActive()
							&& activity.getStartTime()< now 
							&& now < activity.getEndTime()
							&& activity.getGameId() == game.getId()) { // 活动有效且属于该游戏
						boolean areaFit = false;
						// The requested area must equal one of the activity's area strings
						// exactly. A null area makes equals throw, which ends in the outer catch
						// and a null response.
						for(int i=0;i< activity.getAreas().length; i++) {
							if (area.equals(activity.getAreas()[i])) {
								areaFit = true;
								break;
							}
						}
						if (areaFit) {
							DataManager.logger.debug("[找到了活动]" + activity.toString());
							result.add(activity);
						}
					}
				}
				DataManager.logger.debug("[request actoivitys] [realResultSize:"+result.size()+"]");
				return new QUERY_ALL_ACTIVITY_RES(message.getSequnceNum(), notice, result.toArray(new GameActivity[0]));
			} else if (message instanceof EXCHANGE_CONFIRMATION_REQ) {
				EXCHANGE_CONFIRMATION_REQ req = (EXCHANGE_CONFIRMATION_REQ)message;
				String channel = req.getChannel();
				String code = req.getCode();
				String gameArea = req.getGameArea();
				long gameAreaId = req.getGameAreaId();
				String gameName = req.getGameName();
				String playerName = req.getPlayerName();
				String userName = req.getUserName(); 
				long playerLevel = req.getPlayerLevel();
				long activityId = req.getActivityId();
				// The User is rebuilt entirely from request fields, so the channel and per-user
				// limit checks rely on what the client sent.
				User user = new User(channel, userName, gameName, gameArea, gameAreaId, playerName, playerLevel);
				
				DataManager.logger.info("[userExchangeMessage] [received] " + user.toString() + "[code:"+code+"]");
				String userExchangeCode = DataManager.getInstance().userExchangeCode(user, code, activityId);
				EXCHANGE_CONFIRMATION_RES res = null;
				// Success is detected by string equality with the success notice. Result code 0
				// carries the requested activity, which on success is the code's own activity.
				// Result code 1 carries an empty GameActivity so the response is never built with
				// null.
				if (userExchangeCode.equals(DataManager.ExchangeMessage.success.getNotice())) {
					GameActivity gameActivity = DataManager.getInstance().getCodeStorer().getGameActivity(activityId);
					res = new EXCHANGE_CONFIRMATION_RES(message.getSequnceNum(),0,userExchangeCode,gameActivity);
					DataManager.logger.info("[userExchangeMessage] [success] " + user.toString() + "[code:"+code+"][res:"+res+"]");
				}else {
					res = new EXCHANGE_CONFIRMATION_RES(message.getSequnceNum(),1,userExchangeCode,new GameActivity());
					DataManager.logger.info("[userExchangeMessage] [fail] " + user.toString() + "[code:"+code+"] [res:"+res+"]");
				}
				return res;
			}
		} catch (Exception e) {
			// Any exception is logged and falls through to the null return, so the client receives
			// no reply for that request.
			DataManager.logger.error("[接收协议异常]",e);
		}
		return null;
	}

	public void receiveResponseMessage(Connection connection, RequestMessage request,
			ResponseMessage response) throws ConnectionException {

	}

	public RequestMessage waitingTimeout(Connection connection, long timeout)
			throws ConnectionException {
		// Returning null here sends no request when the connection idles past its timeout.
		return null;
	}

	public void connected(Connection connection) throws IOException {
		// 在这里设置消息工厂和消息处理器
		DataManager.logger.info("[MessageReceiver] [被连接了]"+connection.getName());
		// The factory and handler are set per connection, so every new connection decodes
		// confirmation frames and routes them back to this object.
		connection.setMessageFactory(ConfirmationCodeMessageFactory.getInstance());
		connection.setMessageHandler(this);
		

	}

	public void init() {
		DataManager.logger.info("[MessageReceiver] [启动]");
	}

}
