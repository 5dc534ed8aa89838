/*
 * Offline operator tool that opens the server's data store straight from a data directory, with no
 * network. It either creates an activity with codes or prints one activity and the state of its
 * codes. With nine arguments it parses the prizes, builds and stores the activity, generates
 * codeNum codes and prints every code of the activity. With two it prints the activity, its
 * prizes, and each code with who redeemed it and when.
 */
package com.brivavex.confirmation.example;

import com.brivavex.confirmation.bean.ConfirmationCode;
import com.brivavex.confirmation.bean.GameActivity;
import com.brivavex.confirmation.bean.Prize;
import com.brivavex.confirmation.service.server.DataManager;

import java.util.Date;

/*
 * 运营工具示例：创建活动并生成激活码，或列出活动和它的激活码
 */
public class OperatorExample {

	public static void main(String[] args) throws Exception {
		if (args.length != 2 && args.length != 9) {
			System.out.println("usage: <dataDir> <activityId>   lists the activity and its codes");
			System.out.println("       <dataDir> <activityId> <name> <gameId> <area,area...> <prize,num,color,bind;...> <days> <timesPerUser> <codeNum>");
			return;
		}
		DataManager dataManager = new DataManager();
		// The data root is set before init(), the same order the tests use.
		dataManager.setDiskCacheFileRoot(args[0]);
		dataManager.init();
		int activityId = Integer.parseInt(args[1]);
		if (args.length == 9) {
			String[] prizeStrings = args[5].split(";");
			Prize[] prizes = new Prize[prizeStrings.length];
			for (int i = 0; i < prizes.length; i++) {
				String[] fields = prizeStrings[i].split(",");
				// Each prize is "name,num,color,bind", e.g. "gold,100,2,true" gives prop gold,
				// count 100, color 2, bound. A prize with fewer than four fields throws
				// ArrayIndexOutOfBoundsException.
				prizes[i] = new Prize(fields[0], Long.parseLong(fields[1]), Integer.parseInt(fields[2]), Boolean.parseBoolean(fields[3]));
			}
			long now = System.currentTimeMillis();
			// The end time is now plus days in milliseconds: 7 days gives now + 604,800,000. The
			// name is also passed as the description, and channels are an empty array. The tests
			// show createActivity throws when the id already exists.
			GameActivity activity = dataManager.createActivity(activityId, args[2], args[2], now,
					now + Long.parseLong(args[6]) * 24 * 60 * 60 * 1000, Integer.parseInt(args[7]), prizes,
					Long.parseLong(args[3]), args[4].split(","), new String[0], "");
			// createActivity only builds the object. It has to be inserted first, because the
			// tests show createCode adds nothing to an activity that was never inserted.
			dataManager.getCodeStorer().insertGameActivity(activity);
			// The tests show this throws OutOfMaxConfirmationCodeException, adding no codes, when
			// the request would pass DataManager.MAX_CODE_NUM.
			dataManager.createCode(activityId, Long.parseLong(args[8]));
			for (ConfirmationCode code : dataManager.getCodeStorer().getGameActivityConfirmationCode(activityId)) {
				System.out.println(code.getCode());
			}
			return;
		}
		GameActivity activity = dataManager.getCodeStorer().getGameActivity(activityId);
		if (activity == null) {
			System.out.println("no activity " + activityId);
			return;
		}
		System.out.println(activity.toSimpleString() + " active " + activity.isActive() + " ends " + new Date(activity.getEndTime()));
		for (Prize prize : activity.getPrizes()) {
			System.out.println("  prize " + prize.toShowString());
		}
		for (ConfirmationCode code : dataManager.getCodeStorer().getGameActivityConfirmationCode(activityId)) {
			// isValid() is true for a code not yet redeemed. Once redeemed, the code carries the
			// time, account, character and area of the exchange.
			System.out.println(code.getCode() + (code.isValid() ? " unused" : " exchanged " + new Date(code.getExchangeTime())
					+ " by " + code.getUserName() + " player " + code.getPlayerName() + " area " + code.getGameArea()));
		}
	}
}
