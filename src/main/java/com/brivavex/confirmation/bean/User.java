/*
 * Holds who is redeeming a code: login channel, account name, game name, area name and numeric
 * area id, character name and character level. Every field is set once in the constructor and only
 * read back through getters, since this class has no setters.
 */
package com.brivavex.confirmation.bean;

/*
 * 兑换激活码的用户信息
 */
public class User {
	private String channel;
	private String userName;
	private String gameName;
	private String gameArea;
	private long gameAreaId;
	private String playerName;
	//角色等级
	private long playerLevel;

	public User(String channel, String userName, String gameName, String gameArea, long gameAreaId,
			String playerName, long playerLevel) {
		super();
		this.channel = channel;
		this.userName = userName;
		this.gameName = gameName;
		this.gameArea = gameArea;
		this.gameAreaId = gameAreaId;
		this.playerName = playerName;
		this.playerLevel = playerLevel;
	}

	public String getChannel() {
		return channel;
	}

	public String getUserName() {
		return userName;
	}

	public String getGameName() {
		return gameName;
	}

	public String getGameArea() {
		return gameArea;
	}

	public long getGameAreaId() {
		return gameAreaId;
	}

	public String getPlayerName() {
		return playerName;
	}

	public long getPlayerLevel() {
		return playerLevel;
	}

	@Override
	public String toString() {
		// Builds a one-line bracketed dump of every field for logs, e.g. "[User] [channel=web]
		// [userName=alice] ..."; a null string field prints as "null".
		return "[User] [channel=" + channel + "] [userName=" + userName + "] [gameName=" + gameName + "] [gameArea="
				+ gameArea + "] [gameAreaId=" + gameAreaId + "] [playerName=" + playerName + "] [playerLevel="
				+ playerLevel + "]";
	}
}
