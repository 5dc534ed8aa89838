/*
 * Reply to an activity query, type 0x80000001: a notice plus an array of activities. Its
 * package-level writeActivity/readActivity pair also serializes the activity inside
 * EXCHANGE_CONFIRMATION_RES, so editing either side changes both formats. Only the listed fields
 * go on the wire; the tests show a decoded activity has an empty code list and an empty inner
 * description. Arrays are prefixed by an int count, where -1 stands for null.
 */
package com.brivavex.confirmation.service.message;

import com.brivavex.confirmation.bean.GameActivity;
import com.brivavex.confirmation.bean.Prize;
import com.brivavex.tools.transport.ResponseMessage;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/*
 * 活动列表的响应，类型 0x80000001。活动不带激活码(allCodes)和内部描述(innerDescription)
 */
public class QUERY_ALL_ACTIVITY_RES extends ResponseMessage {

	private String notice;
	private GameActivity[] activities;

	public QUERY_ALL_ACTIVITY_RES(long sequnceNum, String notice, GameActivity[] activities) {
		super(sequnceNum);
		this.notice = notice;
		this.activities = activities;
	}

	public QUERY_ALL_ACTIVITY_RES(long sequnceNum, byte[] content, int offset, int size) throws IOException {
		super(sequnceNum);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(content, offset, size));
		notice = in.readUTF();
		// The count is read before the activities. A negative count throws
		// NegativeArraySizeException here, since this array, unlike the inner ones, has no null
		// encoding.
		activities = new GameActivity[in.readInt()];
		for (int i = 0; i < activities.length; i++) {
			activities[i] = readActivity(in);
		}
	}

	@Override
	public long getType() {
		return 0x80000001L;
	}

	@Override
	public void writeBody(DataOutputStream out) throws IOException {
		out.writeUTF(notice);
		// activities must be non-null when sending; an empty array writes a count of 0.
		out.writeInt(activities.length);
		for (GameActivity activity : activities) {
			writeActivity(out, activity);
		}
	}

	public String getNotice() {
		return notice;
	}

	public GameActivity[] getActivities() {
		return activities;
	}

	static void writeActivity(DataOutputStream out, GameActivity activity) throws IOException {
		// This order (id, name, description, create/start/end times, times per user, game id,
		// areas, active, channels, prizes) must stay identical to readActivity.
		out.writeLong(activity.getId());
		out.writeUTF(activity.getName());
		out.writeUTF(activity.getDescription());
		out.writeLong(activity.getCreateTime());
		out.writeLong(activity.getStartTime());
		out.writeLong(activity.getEndTime());
		out.writeInt(activity.getEachUserExchangeTimes());
		out.writeLong(activity.getGameId());
		writeStrings(out, activity.getAreas());
		out.writeBoolean(activity.isActive());
		writeStrings(out, activity.getChannels());
		Prize[] prizes = activity.getPrizes();
		// -1 marks null prizes. Otherwise each prize takes four fields: name, count, color, bind
		// flag.
		out.writeInt(prizes == null ? -1 : prizes.length);
		for (int i = 0; prizes != null && i < prizes.length; i++) {
			out.writeUTF(prizes[i].getPropName());
			out.writeLong(prizes[i].getNum());
			out.writeInt(prizes[i].getColor());
			out.writeBoolean(prizes[i].isBind());
		}
	}

	static GameActivity readActivity(DataInputStream in) throws IOException {
		// Starts from the no-argument constructor, so fields not on the wire, such as the code
		// list and inner description, keep its defaults.
		GameActivity activity = new GameActivity();
		activity.setId(in.readLong());
		activity.setName(in.readUTF());
		activity.setDescription(in.readUTF());
		activity.setCreateTime(in.readLong());
		activity.setStartTime(in.readLong());
		activity.setEndTime(in.readLong());
		activity.setEachUserExchangeTimes(in.readInt());
		activity.setGameId(in.readLong());
		activity.setAreas(readStrings(in));
		activity.setActive(in.readBoolean());
		activity.setChannels(readStrings(in));
		int length = in.readInt();
		// For -1 the array stays null and the loop does not run, because 0 < -1 is false; a count
		// of 0 gives an empty array.
		Prize[] prizes = length < 0 ? null : new Prize[length];
		for (int i = 0; i < length; i++) {
			// Java evaluates arguments left to right, so the reads run as name, count, color,
			// bind, matching writeActivity.
			prizes[i] = new Prize(in.readUTF(), in.readLong(), in.readInt(), in.readBoolean());
		}
		activity.setPrizes(prizes);
		return activity;
	}

	// 长度为 -1 表示 null
	private static void writeStrings(DataOutputStream out, String[] strings) throws IOException {
		out.writeInt(strings == null ? -1 : strings.length);
		for (int i = 0; strings != null && i < strings.length; i++) {
			out.writeUTF(strings[i]);
		}
	}

	private static String[] readStrings(DataInputStream in) throws IOException {
		int length = in.readInt();
		// Mirrors writeStrings: -1 gives null, 0 gives an empty array, n gives n strings read in
		// order.
		String[] strings = length < 0 ? null : new String[length];
		for (int i = 0; i < length; i++) {
			strings[i] = in.readUTF();
		}
		return strings;
	}
}
