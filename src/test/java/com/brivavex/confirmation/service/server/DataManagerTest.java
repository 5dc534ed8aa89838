/*
 * Tests DataManager against a new instance opened on target/test-data before each test. It covers
 * code creation and counting, rejection of duplicate activities, redrawing of duplicate generated
 * codes, the cap on total codes, and each outcome message of userExchangeCode. Every activity gets
 * a random id because the store persists across tests and runs.
 */
package com.brivavex.confirmation.service.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brivavex.confirmation.bean.ConfirmationCode;
import com.brivavex.confirmation.bean.GameActivity;
import com.brivavex.confirmation.bean.Prize;
import com.brivavex.confirmation.bean.User;
import com.brivavex.confirmation.codebuild.NumberCodeBuilder;
import com.brivavex.confirmation.codestore.CodeStorer;
import com.brivavex.confirmation.exceptions.GameActivityExist;
import com.brivavex.confirmation.exceptions.OutOfMaxConfirmationCodeException;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

public class DataManagerTest {

	/**
	 * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
	 */
	private static final long HOUR = 60 * 60 * 1000;
	private DataManager dataManager;
	private CodeStorer storer;

	@Before
	public void init() {
		// A new instance per test; the data root is set before init().
		dataManager = new DataManager();
		dataManager.setDiskCacheFileRoot("target/test-data");
		dataManager.init();
		storer = dataManager.getCodeStorer();
	}

	/**
	 * Creates an activity that started an hour ago and ends at endTime, allows one exchange per
	 * user, is for game id 1 and area s1, and has no channel restriction. It inserts the activity,
	 * generates the given number of codes, and returns the activity re-read from the storer so its
	 * code list is filled.
	 */
	private GameActivity newActivity(long endTime, int codes) throws Exception {
		int id = new Random().nextInt(Integer.MAX_VALUE);
		storer.insertGameActivity(dataManager.createActivity(id, "test", "", System.currentTimeMillis() - HOUR, endTime, 1,
				new Prize[] { new Prize("gold", 100, 2, true) }, 1, new String[] { "s1" }, new String[0], ""));
		dataManager.createCode(id, codes);
		return storer.getGameActivity(id);
	}

	@Test
	public void createsAnActivityWithUniqueCountedCodes() throws Exception {
		// alreadyExistCode counts codes across all activities, so only the change of 20 is
		// checked.
		long before = storer.alreadyExistCode();
		GameActivity activity = newActivity(System.currentTimeMillis() + HOUR, 20);
		assertEquals(before + 20, storer.alreadyExistCode());
		Set<String> distinct = new HashSet<String>();
		for (ConfirmationCode code : storer.getGameActivityConfirmationCode((int) activity.getId())) {
			// Each new code is sixteen digits from NumberCodeBuilder, unused, and maps back to its
			// activity.
			assertTrue(code.getCode().matches("[0-9]{16}") && code.isValid());
			assertEquals(activity.getId(), storer.getCodeGameActivity(code.getCode()).getId());
			distinct.add(code.getCode());
		}
		assertEquals(20, distinct.size());
		boolean listed = false;
		for (GameActivity stored : storer.getAllActivity()) {
			listed |= stored.getId() == activity.getId();
		}
		assertTrue(listed);
		try {
			// A second createActivity with an existing id throws, naming that id.
			dataManager.createActivity((int) activity.getId(), "again", "", 0, 0, 1, null, 1, null, null, "");
			fail();
		} catch (Exception e) {
			assertEquals("[活动已经存在:" + activity.getId() + "]", e.getMessage());
		}
		try {
			storer.insertGameActivity(activity);
			fail();
		} catch (GameActivityExist e) {
		}

		final String drawn = "drawn" + activity.getId() + "_";
		// This builder returns each string twice: draws 0 and 1 give "_0", draws 2 and 3 give
		// "_1". Asking for 2 codes therefore meets a duplicate, and 20 + 2 = 22 distinct codes
		// shows the repeat was redrawn, not stored twice.
		dataManager.setCodeBuilder(new NumberCodeBuilder() {
			private int draws;

			@Override
			public String getOnceResult() {
				return drawn + (draws++ / 2);
			}
		});
		dataManager.createCode((int) activity.getId(), 2);
		assertEquals(22, new HashSet<String>(storer.getGameActivity(activity.getId()).getAllCodes()).size());
		long counted = storer.alreadyExistCode();
		// The activity is built but never inserted, so createCode adds nothing and does not throw;
		// the global count stays the same.
		dataManager.createCode(dataManager.createActivity(new Random().nextInt(Integer.MAX_VALUE), "missing", "", 0, 0, 1, null, 1, null, null, ""), 1);
		assertEquals(counted, storer.alreadyExistCode());
	}

	@Test
	public void refusesCodesPastTheMaximum() throws Exception {
		GameActivity activity = newActivity(System.currentTimeMillis() + HOUR, 1);
		long max = DataManager.MAX_CODE_NUM;
		// Setting the cap to the current count plus one allows one more code, so a request for two
		// must fail. The cap is static and shared, so finally restores it.
		DataManager.MAX_CODE_NUM = storer.alreadyExistCode() + 1;
		try {
			dataManager.createCode((int) activity.getId(), 2);
			fail();
		} catch (OutOfMaxConfirmationCodeException e) {
			// The refusal is all or nothing: the activity still has only its first code.
			assertEquals(1, storer.getGameActivity(activity.getId()).getAllCodes().size());
		} finally {
			DataManager.MAX_CODE_NUM = max;
		}
	}

	@Test
	public void exchangesEachCodeOnceWithinTheActivityRules() throws Exception {
		GameActivity activity = newActivity(System.currentTimeMillis() + HOUR, 3);
		long id = activity.getId();
		List<String> codes = activity.getAllCodes();
		User alice = new User("web", "alice", "demo", "s1", 1, "Hero", 10);
		User bob = new User("web", "bob", "demo", "s1", 1, "Rogue", 5);

		// "000" is not a stored code, so it is reported as an invalid code.
		assertEquals("无效验证码", dataManager.userExchangeCode(alice, "000", id));
		assertEquals("兑换成功", dataManager.userExchangeCode(alice, codes.get(0), id));
		ConfirmationCode used = storer.getConfirmationCode(codes.get(0));
		assertFalse(used.isValid());
		assertEquals("alice Hero", used.getUserName() + " " + used.getPlayerName());
		// A spent code is invalid for every user, not just the one who redeemed it.
		assertEquals("无效验证码", dataManager.userExchangeCode(bob, codes.get(0), id));
		// alice already used her one allowed exchange in this activity, so a second valid code is
		// refused as too many exchanges.
		assertEquals("兑换次数过多", dataManager.userExchangeCode(alice, codes.get(1), id));
		// A valid code sent with a different activity id is refused with a message naming the
		// code's own activity.
		assertEquals("活动不匹配,该激活码仅限于test活动使用", dataManager.userExchangeCode(bob, codes.get(1), id + 1));

		activity.setChannels(new String[] { "IOS" });
		storer.modifyGameActivity(activity);
		// bob's channel web is not in the only allowed channel, IOS. modifyGameActivity has to be
		// called for the change to be seen.
		assertEquals("渠道不符合", dataManager.userExchangeCode(bob, codes.get(1), id));
		activity.setActive(false);
		storer.modifyGameActivity(activity);
		// bob still fails the channel rule, yet the message reports an inactive activity, so the
		// active check comes before the channel check.
		assertEquals("无效的活动", dataManager.userExchangeCode(bob, codes.get(1), id));

		// An end time one millisecond ago makes the activity expired even though it is active and
		// the code is unused.
		GameActivity expired = newActivity(System.currentTimeMillis() - 1, 1);
		assertEquals("活动已过期", dataManager.userExchangeCode(bob, expired.getAllCodes().get(0), expired.getId()));
	}
}
