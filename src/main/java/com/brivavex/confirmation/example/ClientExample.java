/*
 * Command-line client that loads the Spring client context and then either lists the activities of
 * a channel, game and area, or redeems one code and prints the server's reply. "query" takes
 * exactly three more arguments. "exchange" takes nine: the code, the activity id, then the User
 * fields in constructor order. Any other shape prints the usage text. The context is closed in
 * finally, so it is released even when argument parsing or the remote call throws.
 */
package com.brivavex.confirmation.example;

import com.brivavex.confirmation.bean.GameActivity;
import com.brivavex.confirmation.bean.Prize;
import com.brivavex.confirmation.bean.User;
import com.brivavex.confirmation.service.client.ClientService;
import com.brivavex.confirmation.service.message.EXCHANGE_CONFIRMATION_RES;
import com.brivavex.confirmation.service.message.QUERY_ALL_ACTIVITY_RES;

import java.util.Arrays;
import java.util.Date;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/*
 * 客户端示例：查询活动列表，或兑换一个激活码
 */
public class ClientExample {

	public static void main(String[] args) {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("confirmation-client.xml");
		try {
			// Example: "query web demo s1" asks for the activities of game demo in area s1 on
			// channel web.
			if (args.length == 4 && args[0].equals("query")) {
				QUERY_ALL_ACTIVITY_RES res = (QUERY_ALL_ACTIVITY_RES) ClientService.getInstance().doQueryActivity(args[1], args[2], args[3]);
				// The client test shows a null reply when no server is listening; in that case
				// nothing is printed.
				if (res != null) {
					System.out.println("notice: " + res.getNotice());
					for (GameActivity activity : res.getActivities()) {
						System.out.println("activity " + activity.getId() + " " + activity.getName() + " areas "
								+ Arrays.toString(activity.getAreas()) + " times per user " + activity.getEachUserExchangeTimes()
								+ " ends " + new Date(activity.getEndTime()));
						printPrizes(activity);
					}
				}
			} else if (args.length == 10 && args[0].equals("exchange")) {
				// Example: "exchange 1234 42 web alice demo s1 1 Hero 10" redeems code 1234 for
				// activity 42. Non-numeric area id or level throws NumberFormatException out of
				// main.
				User user = new User(args[3], args[4], args[5], args[6], Long.parseLong(args[7]), args[8], Long.parseLong(args[9]));
				EXCHANGE_CONFIRMATION_RES res = (EXCHANGE_CONFIRMATION_RES) ClientService.getInstance().doExchange(args[1], user, Long.parseLong(args[2]));
				if (res != null) {
					System.out.println("result: " + res.getResult() + " notice: " + res.getNotice());
					printPrizes(res.getGameActivity());
				}
			} else {
				System.out.println("usage: query <channel> <gameName> <gameArea>");
				System.out.println("       exchange <code> <activityId> <channel> <userName> <gameName> <gameArea> <gameAreaId> <playerName> <playerLevel>");
			}
		} finally {
			context.close();
		}
	}

	private static void printPrizes(GameActivity activity) {
		for (Prize prize : activity.getPrizes()) {
			System.out.println("  prize " + prize.toShowString());
		}
	}
}
