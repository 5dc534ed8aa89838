/*
 * End-to-end test that runs the client and server Spring contexts in one JVM over a free local
 * port. It first checks that the client gets null while no server listens. It then starts the
 * server and stores an activity with one code through DataManager's singleton. Finally it checks
 * that the activity is listed for game demo in area s1, that an unknown game gives an empty list
 * with a failure notice, and that the code redeems once and is then refused.
 */
package com.brivavex.confirmation.service.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brivavex.confirmation.bean.GameActivity;
import com.brivavex.confirmation.bean.Prize;
import com.brivavex.confirmation.bean.User;
import com.brivavex.confirmation.service.message.EXCHANGE_CONFIRMATION_RES;
import com.brivavex.confirmation.service.message.QUERY_ALL_ACTIVITY_RES;
import com.brivavex.confirmation.service.server.DataManager;

import java.net.ServerSocket;
import java.util.Random;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ClientServiceTest {

	@Test
	public void queriesAndRedeemsThroughTheServer() throws Exception {
		// Binding port 0 lets the OS choose a free port. The socket is closed at once and the port
		// number is stored as a system property before any context is created.
		try (ServerSocket free = new ServerSocket(0)) {
			System.setProperty("confirmation.port", String.valueOf(free.getLocalPort()));
		}
		System.setProperty("confirmation.dataDir", "target/test-data");
		try (ClassPathXmlApplicationContext client = new ClassPathXmlApplicationContext("confirmation-client.xml")) {
			// No server context exists yet, so the query comes back null instead of throwing.
			assertNull(ClientService.getInstance().doQueryActivity("web", "demo", "s1"));
			ClassPathXmlApplicationContext server = new ClassPathXmlApplicationContext("confirmation-server.xml");
			DataManager dataManager = DataManager.getInstance();
			// A random id keeps runs from clashing with activities already persisted in
			// target/test-data, since createActivity refuses an existing id.
			int id = new Random().nextInt(Integer.MAX_VALUE);
			long now = System.currentTimeMillis();
			// The activity started a second ago and ends in a minute, so it is current. It allows
			// one exchange per user, is for game id 1 and area s1, and has an empty channel list.
			dataManager.getCodeStorer().insertGameActivity(dataManager.createActivity(id, "spring", "", now - 1000, now + 60000, 1,
					new Prize[] { new Prize("gold", 100, 2, true) }, 1, new String[] { "s1" }, new String[0], ""));
			dataManager.createCode(id, 1);
			String code = dataManager.getCodeStorer().getGameActivity(id).getAllCodes().get(0);

			int found = 0;
			for (GameActivity activity : ((QUERY_ALL_ACTIVITY_RES) ClientService.getInstance().doQueryActivity("web", "demo", "s1")).getActivities()) {
				// Matches are counted rather than the list length checked, because activities from
				// earlier runs may also be listed.
				found += activity.getId() == id ? 1 : 0;
			}
			assertEquals(1, found);
			QUERY_ALL_ACTIVITY_RES unknown = (QUERY_ALL_ACTIVITY_RES) ClientService.getInstance().doQueryActivity("web", "nogame", "s1");
			assertEquals("获取列表失败", unknown.getNotice());
			assertEquals(0, unknown.getActivities().length);

			// The user's channel, game and area match the activity, so the first exchange
			// succeeds.
			User user = new User("web", "alice", "demo", "s1", 1, "Hero", 10);
			EXCHANGE_CONFIRMATION_RES first = (EXCHANGE_CONFIRMATION_RES) ClientService.getInstance().doExchange(code, user, id);
			assertEquals(0, first.getResult());
			assertEquals("gold,100,2,true", first.getGameActivity().getPrizes()[0].toShowString());
			// The same code a second time is refused as invalid because it is already spent.
			EXCHANGE_CONFIRMATION_RES again = (EXCHANGE_CONFIRMATION_RES) ClientService.getInstance().doExchange(code, user, id);
			assertEquals(1, again.getResult());
			assertEquals("无效验证码", again.getNotice());
			// The server context is closed explicitly; the client context is closed by
			// try-with-resources.
			server.close();
		}
	}
}
