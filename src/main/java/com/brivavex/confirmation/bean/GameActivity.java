/*
 * Describes one redemption campaign: its time window, per-user exchange allowance, game id, areas,
 * channel restriction, prizes and the strings of every code issued for it. Prizes are kept twice,
 * as a Prize array and as four parallel arrays (propNames, nums, colors, binds) where index i
 * describes the same prize. initPrizeString fills the arrays from the Prize array and runs
 * whenever setPrizes is called; initPrizes goes the other way and rebuilds the Prize array from
 * the arrays. coincidenceChannel decides whether a given channel is allowed.
 */
package com.brivavex.confirmation.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameActivity implements Serializable {
	private static final long serialVersionUID = 77777777L;
	private long id;
	private String name = "";
	private String description = "";
	private String innerDescription = "";
	private long createTime;
	private long startTime;
	private long endTime;
	/**
	 * Exchanges allowed per user; the storer keeps the running per-user count separately, under a
	 * key built from the user and this activity.
	 */
	private int eachUserExchangeTimes;
	private long gameId;
	private String[] areas = new String[0];
	private Prize[] prizes = new Prize[0];
	private boolean isActive;
	// 添加渠道限制,选择为空为任意，不为空，渠道必须在选择之内
	private String[] channels = new String[0];
	// 记录活动下属的所有激活码
	private List<String> allCodes = new ArrayList<String>();

	/**
	 * Parallel prize arrays; each must be at least as long as propNames before initPrizes runs.
	 */
	private String[] propNames = new String[0];
	private long[] nums = new long[0];
	private int[] colors = new int[0];
	private boolean[] binds = new boolean[0];

	/**
	 * The int id is widened to long. The prize arrays are stored directly without calling
	 * initPrizeString, so the four parallel arrays stay empty until setPrizes or initPrizeString
	 * is called.
	 */
	public GameActivity(int id, String name, String description, long startTime, long endTime,
			int eachUserExchangeTimes, long gameId, String[] areas, Prize[] prizes, boolean isActive,
			String[] channels, String innerDescription) {
		super();
		this.id = id;
		this.name = name;
		this.description = description;
		this.startTime = startTime;
		this.endTime = endTime;
		this.eachUserExchangeTimes = eachUserExchangeTimes;
		this.gameId = gameId;
		this.areas = areas;
		this.prizes = prizes;
		this.isActive = isActive;
		this.channels = channels;
		this.innerDescription = innerDescription;

		this.createTime = System.currentTimeMillis();
	}


	/**
	 * Leaves createTime at 0 and all arrays empty; callers fill the fields through setters.
	 */
	public GameActivity() {
		super();
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getEachUserExchangeTimes() {
		return eachUserExchangeTimes;
	}

	public void setEachUserExchangeTimes(int eachUserExchangeTimes) {
		this.eachUserExchangeTimes = eachUserExchangeTimes;
	}

	public long getGameId() {
		return gameId;
	}

	public void setGameId(long gameId) {
		this.gameId = gameId;
	}

	public String[] getAreas() {
		return areas;
	}

	public void setAreas(String[] areas) {
		this.areas = areas;
	}

	public Prize[] getPrizes() {
		return prizes;
	}

	/**
	 * Also rebuilds the parallel arrays; a null or empty array leaves the old parallel arrays as
	 * they were.
	 */
	public void setPrizes(Prize[] prizes) {
		this.prizes = prizes;
		initPrizeString();
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	/**
	 * Returns the live list, so callers such as addCode2Activity append to it directly and then
	 * save the activity.
	 */
	public List<String> getAllCodes() {
		return allCodes;
	}

	public void setAllCodes(List<String> allCodes) {
		this.allCodes = allCodes;
	}

	public String[] getChannels() {
		return channels;
	}

	public void setChannels(String[] channels) {
		this.channels = channels;
	}
	
	public boolean coincidenceChannel(String channel){
		// A null or empty channel list accepts any channel. Matching ignores case, so "abc" matches "ABC".
		// When a list is set, channel must not be null.
		if(this.getChannels() == null || this.getChannels().length == 0){
			return true;
		}
		for(String checkChannel : getChannels()){
			// A null entry in the list never matches, because equalsIgnoreCase returns false for
			// null.
			if(channel.equalsIgnoreCase(checkChannel)){
				return true;
			}
		}
		return false;
	}

	public String[] getPropNames() {
		return propNames;
	}

	public void setPropNames(String[] propNames) {
		this.propNames = propNames;
	}

	public long[] getNums() {
		return nums;
	}

	public void setNums(long[] nums) {
		this.nums = nums;
	}

	public int[] getColors() {
		return colors;
	}

	public void setColors(int[] colors) {
		this.colors = colors;
	}

	public boolean[] getBinds() {
		return binds;
	}

	public void setBinds(boolean[] binds) {
		this.binds = binds;
	}

	public String getInnerDescription() {
		return innerDescription;
	}

	public void setInnerDescription(String innerDescription) {
		this.innerDescription = innerDescription;
	}

	/**
	 * Example: prizes [A(5, 2, true), B(1, 0, false)] gives propNames [A, B], nums [5, 1], colors
	 * [2, 0], binds [true, false].
	 */
	public void initPrizeString() {
		if (getPrizes() == null || getPrizes().length == 0) {
			return;
		}
		// 为了给客户端返回奖励列表的数据
		propNames = new String[getPrizes().length];
		nums = new long[getPrizes().length];
		colors = new int[getPrizes().length];
		binds = new boolean[getPrizes().length];
		for (int i = 0; i < getPrizes().length; i++) {
			Prize prize = getPrizes()[i];
			propNames[i] = prize.getPropName();
			nums[i] = prize.getNum();
			colors[i] = prize.getColor();
			binds[i] = prize.isBind();
		}
	}
	
	/**
	 * Rebuilds one Prize per propNames entry from the same index of each array; a shorter nums,
	 * colors or binds array throws ArrayIndexOutOfBoundsException. An empty propNames leaves
	 * prizes unchanged, and the parallel arrays are left as they are.
	 */
	public void initPrizes() {
		// 为了由web端接收数据
		if(propNames.length>0){
			prizes = new Prize[propNames.length];
			for (int i = 0; i < propNames.length; i++) {
				prizes[i] = new Prize(propNames[i], nums[i], colors[i], binds[i]);
			}

		}
	}

	/**
	 * Short id and name form used in the storer's log lines.
	 */
	public String toSimpleString() {
		return "[id=" + id + ", name=" + name + "]";
	}

	@Override
	public String toString() {
		return "GameActivity [id=" + id + ", name=" + name + ", description=" + description + ", innerDescription="
				+ innerDescription + ", createTime=" + createTime + ", startTime=" + startTime + ", endTime=" + endTime
				+ ", eachUserExchangeTimes=" + eachUserExchangeTimes + ", gameId=" + gameId + ", areas="
				+ Arrays.toString(areas) + ", prizes=" + Arrays.toString(prizes) + ", isActive=" + isActive
				+ ", channels=" + Arrays.toString(channels) + ", allCodes=" + allCodes + ", propNames="
				+ Arrays.toString(propNames) + ", nums=" + Arrays.toString(nums) + ", colors=" + Arrays.toString(colors)
				+ ", binds=" + Arrays.toString(binds) + "]";
	}
}
