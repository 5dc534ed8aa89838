/*
 * Server core that creates activation codes for activities and judges exchange attempts. It works
 * over a CodeBuilder, which produces candidate strings, and a CodeStorer, which holds activities,
 * codes and per-user exchange counts. init() installs a NumberCodeBuilder and a disk-cached storer
 * under diskCacheFileRoot, then publishes the singleton, so the root must be set before init().
 * Code creation is capped by MAX_CODE_NUM across the whole store. An exchange runs a fixed chain
 * of checks, returns an ExchangeMessage notice, and records the exchange only when every check
 * passes.
 */
package com.brivavex.confirmation.service.server;

import com.brivavex.confirmation.bean.ConfirmationCode;
import com.brivavex.confirmation.bean.GameActivity;
import com.brivavex.confirmation.bean.Prize;
import com.brivavex.confirmation.bean.User;
import com.brivavex.confirmation.codebuild.CodeBuilder;
import com.brivavex.confirmation.codebuild.NumberCodeBuilder;
import com.brivavex.confirmation.codestore.CodeStorer;
import com.brivavex.confirmation.codestore.DiskCacheCodeStorer;
import com.brivavex.confirmation.exceptions.OutOfMaxConfirmationCodeException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class DataManager {

	public static Logger logger = Logger.getLogger(DataManager.class);
	/**
	 * SimpleDateFormat is not thread-safe, so code sharing this static instance synchronizes on
	 * it, as userExchangeCode does.
	 */
	public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static DataManager instance;
	/**
	 * The notice texts are what clients receive. MessageReceiver treats a reply as successful by
	 * comparing it with success's notice. Enum constants are single shared objects, so setNotice
	 * changes the text for every caller.
	 */
	public static enum ExchangeMessage{
		success("兑换成功"), 
		invalidCode("无效验证码"), 
		tooMachTimes("兑换次数过多"), 
		invalidActivity("无效的活动"), 
		overdueActivity("活动已过期"),
		channelNotCoincidence("渠道不符合"),
		activityNotfit("活动不匹配");
		
		private String notice;

		private ExchangeMessage(String notice) {
			this.notice = notice;
		}

		public String getNotice() {
			return notice;
		}

		public void setNotice(String notice) {
			this.notice = notice;
		}
	};

	private String diskCacheFileRoot;

	/**
	 * Upper bound on the total number of codes in the store, checked before each batch. Because it
	 * is non-final, a write elsewhere changes the limit.
	 */
	public static long MAX_CODE_NUM = 5000000;

	private CodeBuilder codeBuilder;
	private CodeStorer codeStorer;

	public static DataManager getInstance() {
		return instance;
	}

	/**
	 * 为某个活动创建若干个激活码
	 * 
	 * @throws OutOfMaxConfirmationCodeException
	 */
	public void createCode(int activityId,long num) throws OutOfMaxConfirmationCodeException {
		// The activity comes from the storer by id. If none is found, the null passed on reaches
		// activity.toString() in the logging step.
		createCode(codeStorer.getGameActivity(activityId), num);
	}

	/**
	 * 为某个活动创建若干个激活码
	 * 
	 * @param activity
	 * @param num
	 */
	public void createCode(GameActivity activity, long num) throws OutOfMaxConfirmationCodeException {
		long alreadyExistCode = codeStorer.alreadyExistCode();
		// Both numbers are longs, so the sum does not overflow for realistic counts. Example: with
		// 4,999,000 stored codes, asking for 1,000 reaches exactly 5,000,000 and is allowed, while
		// asking for 2,000 throws.
		if(alreadyExistCode + num > MAX_CODE_NUM) {
			throw new OutOfMaxConfirmationCodeException("[alreadyExistCodeNum:" + alreadyExistCode + "] [wannaAdd:"
					+ num + "] [MAX:" + MAX_CODE_NUM + "]");
		}
		long start = System.currentTimeMillis();
		
		logger.info("[为活动创建激活码] [开始] [数量:" + num + "] [活动:" + activity.toString() + "]");
		long repeatedNum = 0;
		long tempNum = num;
		List<ConfirmationCode> list = new ArrayList<ConfirmationCode>();
		Set<String> batchCodes = new HashSet<String>();
		// Candidates are drawn until num distinct new codes exist. Because of short-circuit
		// evaluation, batchCodes.add both checks for and reserves the string only when the store
		// does not already hold it. Each rejected candidate increments repeatedNum. The loop has
		// no bound, so it ends only once the builder yields enough unused values.
		while(tempNum > 0) {
			String tempCode = codeBuilder.getOnceResult();
			if (!codeStorer.ConfirmationCodeExists(tempCode) && batchCodes.add(tempCode)) {
				ConfirmationCode confirmationCode = new ConfirmationCode(activity.getId(), tempCode);
				tempNum--;
				list.add(confirmationCode);
			}else {
				repeatedNum++;
			}
		}
		// The whole batch is handed to the storer in one call after generation ends, so nothing is
		// stored if the loop throws part way.
		codeStorer.addCode2Activity(list, activity);
			
		logger.info("[为活动创建激活码] [完毕] [耗时:" + (System.currentTimeMillis() -  start) 
				+ "ms] [数量:" + num + "] [过程中和原有重复的数量:" + repeatedNum + "] [活动:" + activity.toString() + "]");
		
	}

	/**
	 * 创建一个活动，传入constructor需要的参数
	 * 
	 * @param name
	 * @param description
	 * @param startTime
	 * @param endTime
	 * @param eachUserExchangeTimes
	 * @param prizes
	 * @param gameId
	 * @param areas
	 * @return
	 * @throws Exception
	 */
	public GameActivity createActivity(int id, String name, String description, long startTime, long endTime,
			int eachUserExchangeTimes, Prize[] prizes, long gameId, String[] areas, String[] channels, String innerDescription) throws Exception {
		// This only checks that the id is free and builds the activity, marked active; it stores
		// nothing. A duplicate id throws a plain Exception.
		if (codeStorer.getGameActivity(id) == null) {
			return new GameActivity(id, name, description, startTime, endTime, eachUserExchangeTimes, gameId, areas, prizes, true, channels, innerDescription);
		}
		throw new Exception("[活动已经存在:" + id + "]");
	}

	/**
	 * 用户兑换激活码
	 * 
	 * @param user
	 * @param stringCode
	 *            激活码
	 * @param activityId 活动id
	 * @return 兑换后的消息
	 */
	public String userExchangeCode(User user, String stringCode, long activityId) {
		// The checks run in a fixed order, and the first failure returns its notice: code exists
		// and is valid; its activity exists and is active; it belongs to the requested activity;
		// the activity has not ended; the channel fits; the user is under the limit.
		final ConfirmationCode confirmationCode = codeStorer.getConfirmationCode(stringCode);
		if (confirmationCode == null || !confirmationCode.isValid()) {
			logger.info(user.toString() + "[兑换激活码] [失败] [激活码不存在:" + stringCode + "]" );
			return ExchangeMessage.invalidCode.getNotice();
		}
		long codeActivityId = confirmationCode.getActivityId();
		GameActivity activity = codeStorer.getGameActivity(codeActivityId);
		if(activity == null || !activity.isActive()){
			logger.info(user.toString() + "[兑换激活码] [失败] [无效的活动:"
					+ (activity == null ? "activity = null" : activity.getId()) + "] [激活码:" + stringCode + "]");
			return ExchangeMessage.invalidActivity.getNotice();
		}
		// The code's own activity, not the requested one, supplies the name appended to the
		// notice.
		if(codeActivityId != activityId) {
			logger.info(user.toString() + "[兑换激活码] [失败] [要兑换的激活码与活动不匹配] [激活码对应活动:" + activity.getId() + "] [要兑换的活动:" + activityId + "] [激活码:" + stringCode + "]");
			return ExchangeMessage.activityNotfit.getNotice() + ",该激活码仅限于"+ activity.getName() +"活动使用";
		}
		long now = System.currentTimeMillis();
		// Only the end time is compared, and strictly, so a request made exactly at the end time
		// still passes.
		if (now > activity.getEndTime()) {
			Date nowDate = new Date();
			nowDate.setTime(now);
			Date endDate = new Date();
			endDate.setTime(activity.getEndTime());
			// Both format calls sit inside one synchronized block because sdf is shared across
			// threads.
			synchronized (sdf) {
				logger.info(user.toString() + "[兑换激活码] [失败] [活动已经过期] [结束时间:" + sdf.format(endDate) + "] [当前时间:" + sdf.format(nowDate) + "] [激活码:" + stringCode + "]");
			}
			return ExchangeMessage.overdueActivity.getNotice();
		}
		if (!activity.coincidenceChannel(user.getChannel())) {
			logger.info(user.toString() + "[兑换激活码] [失败] [渠道不符合] [活动:" + activity.toSimpleString() + "] [激活码:" + stringCode + "]");
			return ExchangeMessage.channelNotCoincidence.getNotice();
		}
		
		int exchangedTimes = codeStorer.getUserExchangeTimes(user, activity);
		
		// Example: with eachUserExchangeTimes 3, a user who has already exchanged 3 times is
		// refused, while one at 2 proceeds and is recorded.
		if (exchangedTimes >= activity.getEachUserExchangeTimes()) {
			logger.info(user.toString() + "[兑换激活码] [失败] [兑换次数达到上限,已经兑换:" + exchangedTimes + "次] [活动:" + activity.toSimpleString() + "] [活动能兑换次数:" + activity.getEachUserExchangeTimes() + "] [激活码:" + stringCode + "]");
			return ExchangeMessage.tooMachTimes.getNotice();
		}
		
		// Recording happens only after every check passes, so failed attempts never count toward
		// the user's limit.
		codeStorer.recordOnceExchange(user, confirmationCode, activity);
		logger.info(user.toString() + "[兑换激活码] [成功] [激活码:" + stringCode + "] [活动:" + activity.toSimpleString() + "]");
		return ExchangeMessage.success.getNotice();
	}

	/**
	 * The key joins user name and activity id with an underscore: user "u1" in activity 12 gives
	 * "u1_12".
	 */
	public static String getUserExchangeKey(User user, GameActivity gameActivity) {
		return user.getUserName() + "_" + gameActivity.getId();
	}

	public String getDiskCacheFileRoot() {
		return diskCacheFileRoot;
	}

	public void setDiskCacheFileRoot(String diskCacheFileRoot) {
		this.diskCacheFileRoot = diskCacheFileRoot;
	}

	public CodeBuilder getCodeBuilder() {
		return codeBuilder;
	}

	public void setCodeBuilder(CodeBuilder codeBuilder) {
		this.codeBuilder = codeBuilder;
	}

	public CodeStorer getCodeStorer() {
		return codeStorer;
	}

	public void setCodeStorer(CodeStorer codeStorer) {
		this.codeStorer = codeStorer;
	}

	public void init() {
		try {
			long start = System.currentTimeMillis();
			logger.info("[激活码系统启动] [diskCacheFileRoot:" + diskCacheFileRoot + "]");
			codeBuilder = new NumberCodeBuilder();
			codeStorer = DiskCacheCodeStorer.init(diskCacheFileRoot);
			instance = this;
			logger.info("[激活码系统启动] [codeStorer:" + codeStorer + "] [codeStorer:" + codeStorer + "]");
			System.out.println(getClass() + "[initialize successful] [" + (System.currentTimeMillis() - start) + "]");
		} catch (Exception e) {
			logger.error("[激活码系统启动异常]", e);
			// Any startup failure is rethrown unchecked, so the caller's initialization fails
			// instead of leaving the singleton unset.
			throw new IllegalStateException(e);
		}
	}

}
