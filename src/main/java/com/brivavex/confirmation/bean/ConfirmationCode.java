/*
 * Holds one activation code: the activity it belongs to, the code string, its creation time and,
 * once redeemed, who redeemed it and when. An exchangeTime of 0 means the code is unused, which
 * isValid checks. recordExchange copies the redeeming user's details and stamps the current time.
 * The object is Serializable so the storer can keep it in a disk cache keyed by the code string.
 */
package com.brivavex.confirmation.bean;

import java.io.Serializable;

/*
 * 记录激活码一些信息，创建时间，创建的活动ID
 */
public class ConfirmationCode implements Serializable{
	//序列号
	private static final long serialVersionUID = 99999999L;
	/**
	 * Id of the owning GameActivity; the storer uses it to find the activity from a code.
	 */
	private long activityId;
	//激活码
	private String code;
	//该激活码生成的时间
	private long createTime;
	//该激活码被使用时间，主要是判断它是否被使用
	private long exchangeTime = 0;
	//使用激活码的用户信息
	private String channel = "";
	private String userName = "";
	private String gameName = "";
	private String gameArea = "";
	/**
	 * -1 until an exchange copies the user's area id in.
	 */
	private long gameAreaId = -1;
	private String playerName = "";
	//角色等级
	private long playerLevel = 0;
	
	/**
	 * createTime is taken from the clock here, so it records when this object was built, not when
	 * it was first stored.
	 */
	public ConfirmationCode(long activityId, String code) {
		super();
		this.activityId = activityId;
		this.code = code;
		this.createTime = System.currentTimeMillis();
	}
	public long getActivityId() {
		return activityId;
	}
	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getExchangeTime() {
		return exchangeTime;
	}

	public void setExchangeTime(long exchangeTime) {
		this.exchangeTime = exchangeTime;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getGameArea() {
		return gameArea;
	}

	public void setGameArea(String gameArea) {
		this.gameArea = gameArea;
	}

	public String getPlayerName() {
		return playerName;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	public long getGameAreaId() {
		return gameAreaId;
	}

	public void setGameAreaId(long gameAreaId) {
		this.gameAreaId = gameAreaId;
	}
	
	/**
	 * True only while exchangeTime is still 0; setting it back to 0 makes the code count as unused
	 * again.
	 */
	public boolean isValid(){
		return getExchangeTime() == 0;
	}

	public long getPlayerLevel() {
		return playerLevel;
	}

	public void setPlayerLevel(long playerLevel) {
		this.playerLevel = playerLevel;
	}

	/**
	 * Stamps exchangeTime with the current millis, so isValid turns false afterwards, and copies
	 * the user's channel, names, area and level onto this code. Expects a non-null user.
	 */
	public void recordExchange(User user){
		setChannel(user.getChannel());
		setExchangeTime(System.currentTimeMillis());
		setGameArea(user.getGameArea());
		setGameName(user.getGameName());
		setPlayerName(user.getPlayerName());
		setUserName(user.getUserName());
		setPlayerLevel(user.getPlayerLevel());
		setGameAreaId(user.getGameAreaId());
		setGameArea(user.getGameArea());
	}

	@Override
	public String toString() {
		return "ConfirmationCode [activityId=" + activityId + ", code=" + code + ", createTime=" + createTime
				+ ", exchangeTime=" + exchangeTime + ", channel=" + channel + ", userName=" + userName + ", gameName="
				+ gameName + ", gameArea=" + gameArea + ", gameAreaId=" + gameAreaId + ", playerName=" + playerName
				+ ", playerLevel=" + playerLevel + "]";
	};
}
