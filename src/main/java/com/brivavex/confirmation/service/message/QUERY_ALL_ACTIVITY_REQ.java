/*
 * Request of type 1 asking for the activities that match a channel, game name and area. It carries
 * just those three strings, written and read in the same order with writeUTF/readUTF. The tests
 * show a non-ASCII area such as 一区 survives the round trip.
 */
package com.brivavex.confirmation.service.message;

import com.brivavex.tools.transport.RequestMessage;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/*
 * 查询某个游戏某个区的所有活动，类型 1
 */
public class QUERY_ALL_ACTIVITY_REQ extends RequestMessage {

	private String channel;
	private String gameName;
	private String gameArea;

	public QUERY_ALL_ACTIVITY_REQ(long sequnceNum, String channel, String gameName, String gameArea) {
		super(sequnceNum);
		this.channel = channel;
		this.gameName = gameName;
		this.gameArea = gameArea;
	}

	public QUERY_ALL_ACTIVITY_REQ(long sequnceNum, byte[] content, int offset, int size) throws IOException {
		super(sequnceNum);
		// Decodes only the size bytes from offset, in the order writeBody writes them.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(content, offset, size));
		channel = in.readUTF();
		gameName = in.readUTF();
		gameArea = in.readUTF();
	}

	@Override
	public long getType() {
		return 1L;
	}

	@Override
	public void writeBody(DataOutputStream out) throws IOException {
		out.writeUTF(channel);
		out.writeUTF(gameName);
		out.writeUTF(gameArea);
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
}
