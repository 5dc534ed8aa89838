/*
 * Request a client sends to redeem one code, type 2: the user's details, the target activity id
 * and the code. One constructor takes values for sending. The other decodes a body the message
 * factory has already framed, reading fields in exactly the order writeBody writes them. Strings
 * go through DataOutputStream's modified UTF-8 with a two-byte length, so each is capped at 65535
 * encoded bytes and a null string fails with NullPointerException.
 */
package com.brivavex.confirmation.service.message;

import com.brivavex.tools.transport.RequestMessage;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/*
 * 用户兑换一个激活码，类型 2
 */
public class EXCHANGE_CONFIRMATION_REQ extends RequestMessage {

	private String userName;
	private String channel;
	private String gameName;
	private String gameArea;
	private long gameAreaId;
	private String playerName;
	private long playerLevel;
	private long activityId;
	private String code;

	public EXCHANGE_CONFIRMATION_REQ(long sequnceNum, String userName, String channel, String gameName,
			String gameArea, long gameAreaId, String playerName, long playerLevel, long activityId, String code) {
		super(sequnceNum);
		this.userName = userName;
		this.channel = channel;
		this.gameName = gameName;
		this.gameArea = gameArea;
		this.gameAreaId = gameAreaId;
		this.playerName = playerName;
		this.playerLevel = playerLevel;
		this.activityId = activityId;
		this.code = code;
	}

	public EXCHANGE_CONFIRMATION_REQ(long sequnceNum, byte[] content, int offset, int size) throws IOException {
		super(sequnceNum);
		// Reads only the size bytes starting at offset; a body shorter than the field list ends in
		// EOFException.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(content, offset, size));
		userName = in.readUTF();
		channel = in.readUTF();
		gameName = in.readUTF();
		gameArea = in.readUTF();
		gameAreaId = in.readLong();
		playerName = in.readUTF();
		playerLevel = in.readLong();
		activityId = in.readLong();
		code = in.readUTF();
	}

	@Override
	public long getType() {
		// The matching response, EXCHANGE_CONFIRMATION_RES, uses 0x80000002: this type with the
		// top bit set.
		return 2L;
	}

	@Override
	public void writeBody(DataOutputStream out) throws IOException {
		out.writeUTF(userName);
		out.writeUTF(channel);
		out.writeUTF(gameName);
		out.writeUTF(gameArea);
		out.writeLong(gameAreaId);
		out.writeUTF(playerName);
		out.writeLong(playerLevel);
		out.writeLong(activityId);
		out.writeUTF(code);
	}

	public String getUserName() {
		return userName;
	}

	public String getChannel() {
		return channel;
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

	public long getActivityId() {
		return activityId;
	}

	public String getCode() {
		return code;
	}
}
