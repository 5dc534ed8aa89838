/*
 * Reply to a redeem request, type 0x80000002: an int result, a notice text and the activity. The
 * activity is encoded with QUERY_ALL_ACTIVITY_RES's shared helpers, so it carries the same fields
 * as a listed activity and never its codes. The tests show 0 for a successful exchange and 1 for a
 * refused one.
 */
package com.brivavex.confirmation.service.message;

import com.brivavex.confirmation.bean.GameActivity;
import com.brivavex.tools.transport.ResponseMessage;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/*
 * 兑换的结果，类型 0x80000002：0 成功，1 失败；成功时带上活动和奖励
 */
public class EXCHANGE_CONFIRMATION_RES extends ResponseMessage {

	private int result;
	private String notice;
	private GameActivity gameActivity;

	public EXCHANGE_CONFIRMATION_RES(long sequnceNum, int result, String notice, GameActivity gameActivity) {
		super(sequnceNum);
		this.result = result;
		this.notice = notice;
		this.gameActivity = gameActivity;
	}

	public EXCHANGE_CONFIRMATION_RES(long sequnceNum, byte[] content, int offset, int size) throws IOException {
		super(sequnceNum);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(content, offset, size));
		result = in.readInt();
		notice = in.readUTF();
		// Shares the activity layout with the list reply; a change to readActivity changes this
		// message's format too.
		gameActivity = QUERY_ALL_ACTIVITY_RES.readActivity(in);
	}

	@Override
	public long getType() {
		return 0x80000002L;
	}

	@Override
	public void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(result);
		out.writeUTF(notice);
		// gameActivity must be non-null when sending, because writeActivity calls its getters
		// directly.
		QUERY_ALL_ACTIVITY_RES.writeActivity(out, gameActivity);
	}

	public int getResult() {
		return result;
	}

	public String getNotice() {
		return notice;
	}

	public GameActivity getGameActivity() {
		return gameActivity;
	}
}
