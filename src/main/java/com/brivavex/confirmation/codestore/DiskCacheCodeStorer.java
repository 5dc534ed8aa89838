/*
 * Implements the code store on two disk caches. The confirmation cache maps each code string to
 * its ConfirmationCode and also holds the running total under TOTAL_CODE_NUM. The activity cache
 * maps a boxed long id to its GameActivity, holds the list of all ids under ALL_ACTIVITY_ID, and
 * holds per-user exchange counts under keys from DataManager.getUserExchangeKey. The class is a
 * singleton: init must run first, because getInstance returns null and both caches are unset until
 * then. The usual order is insertGameActivity, then addCode2Activity to attach codes, then
 * recordOnceExchange when a user redeems one.
 */
package com.brivavex.confirmation.codestore;

import com.brivavex.confirmation.bean.ConfirmationCode;
import com.brivavex.confirmation.bean.GameActivity;
import com.brivavex.confirmation.bean.User;
import com.brivavex.confirmation.exceptions.GameActivityExist;
import com.brivavex.confirmation.exceptions.GameActivityNotExist;
import com.brivavex.confirmation.service.server.DataManager;
import com.brivavex.tools.cache.diskcache.concrete.DefaultDiskCache;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class DiskCacheCodeStorer implements CodeStorer{

	private Logger logger = DataManager.logger;

	/**
	 * Null until init runs; init assigns it once and then returns the same object on later calls.
	 */
	private static DiskCacheCodeStorer instance;
	public static Object lock = new Object();
	//KEY
	//存储所有的活动编号
	private static final String ALL_ACTIVITY_ID ="allActivityId";
	//存储码总数目
	private static final  String TOTAL_CODE_NUM = "totalCodeNum";

	/**
	 * Both file names are resolved under the root given to init.
	 */
	private static final String CODE_CACHE_FILE_NAME = "confirmationCod.ddc";

	private static final String ACTIVITY_CACHE_FILE_NAME = "gameactivity.ddc";

	private String diskCacheFileRoot = "";


	//检查激活码真伪,存储激活码所有对应的内容 String	ConfirmationCode
	private DefaultDiskCache cacheOfConfirmation;
	//存储活动ID和活动的对应
	private DefaultDiskCache cacheOfActivity;

	/*
	 * 在初始化之后构造
	 */
	private DiskCacheCodeStorer(){};

	/**
	 * Returns null if init has not been called yet.
	 */
	public static DiskCacheCodeStorer getInstance(){
		return instance;
	}

	@Override
	public GameActivity getGameActivity(long activityId) {
		// Ids are put as boxed Long, and callers passing an int are widened to long before boxing,
		// so lookups hit the same key.
		return (GameActivity)this.cacheOfActivity.get(activityId);
	}

	@Override
	public boolean ConfirmationCodeExists(String confirmationCode) {
		return this.cacheOfConfirmation.get(confirmationCode) != null;
	}

	/**
	 * Puts every code into the code cache, appends their strings to the activity, saves the
	 * activity and only then adds codes.size() to the stored total. If saving the activity fails
	 * with GameActivityNotExist, the codes already put stay in the code cache and the total is not
	 * written.
	 */
	@Override
	public void addCode2Activity(List<ConfirmationCode> codes, GameActivity gameActivity) {
		// 检查活动是不是存在
		if(gameActivity == null){
			logger.error("[给活动增加激活码] [失败] [活动为空]",new Exception());
			return;
		}
		if(codes == null || codes.isEmpty()){
			logger.error("[给活动:" + gameActivity.toSimpleString() + "增加激活码] [失败] [激活码列表:"
					+ (codes == null ? "NULL" : "EMPTY") + "]");
			return;
		}
		
		List<String> addcodes = new ArrayList<String>();
		for(ConfirmationCode code : codes){
			// 存储码对应码的集合
			cacheOfConfirmation.put(code.getCode(), code);
			addcodes.add(code.getCode());
		}
		
		// Example: a stored total of 100 plus 50 new codes writes back 150.
		Long totalCodeNum = (Long) cacheOfConfirmation.get(TOTAL_CODE_NUM);
		if(totalCodeNum == null){
			totalCodeNum = 0l;
		}
		totalCodeNum += codes.size();
		//添加所有激活码
		gameActivity.getAllCodes().addAll(addcodes);
		try {
			// Re-puts the activity so its extended code list is written to the activity cache.
			this.modifyGameActivity(gameActivity);
		} catch (GameActivityNotExist e) {
			logger.error("[给活动:" + gameActivity.toSimpleString() + "增加激活码] [失败]",e);
			return;
		}
		this.cacheOfConfirmation.put(TOTAL_CODE_NUM, totalCodeNum);
		logger.error("[给活动:" + gameActivity.toSimpleString() + "增加激活码] [成功] [激活码数量:" + codes.size() + "]");
	}

	@Override
	public List<ConfirmationCode> getGameActivityConfirmationCode(int activityId) {
		// 检查激活是否存在
		GameActivity gameActivity = this.getGameActivity(activityId);
		if (gameActivity != null){
			List<ConfirmationCode> codes = new ArrayList<ConfirmationCode>();
			ConfirmationCode confirmationCode = null;
			for (String stringCode : gameActivity.getAllCodes()){
				confirmationCode = this.getConfirmationCode(stringCode);
				if (confirmationCode != null){
					codes.add(confirmationCode);
				} else {
					logger.error("[" + this.getClass().getSimpleName() + "] [error] [活动ID:" + activityId + "下有空元素]");
				}
			}
			logger.error("[" + this.getClass().getSimpleName() + "] [success] [活动ID:" + activityId + "] [元素个数:"
					+ codes.size() + "]");
			return codes;
		}
		return null;
	}

	@Override
	public List<GameActivity> getAllActivity() {
		List<GameActivity> activities = new ArrayList<GameActivity>();
		List<Long> allActivityIds = (List<Long>) this.cacheOfActivity.get(ALL_ACTIVITY_ID);
		if (allActivityIds != null){
			DataManager.logger.info("[所有活动ID]" + Arrays.toString(allActivityIds.toArray(new Long[0])));
			GameActivity temp = null;
			for (int i = 0 ; i < allActivityIds.size(); i++){
				temp = this.getGameActivity(allActivityIds.get(i));
				if (temp != null){
					activities.add(temp);
				} else {
					DataManager.logger.info("[通过ID查询活动] [NULL]");
				}
			}
		} else {
			DataManager.logger.info("[所有活动ID] [NULL]");
		}
		return activities;
	}

	@Override
	public long alreadyExistCode() {
		// 0 until addCode2Activity first writes the total.
		Long hasNum = (Long) this.cacheOfConfirmation.get(TOTAL_CODE_NUM);
		if (hasNum == null){
			hasNum = 0l;
		}
		return hasNum;
	}

	@Override
	public boolean insertGameActivity(GameActivity gameActivity) throws GameActivityExist{
		// 首先查询该活动是不是已经存在，存在的话就返回，抛出异常提示
		try {
			if (this.cacheOfActivity.get(gameActivity.getId()) != null){
				DataManager.logger.info("[要增加一个活动] [Id已经存在" + gameActivity.getId() + "]");
				throw new GameActivityExist("[要创建的活动已经有同ID的存在,ID:" + gameActivity.getId() + "]");
			}
			DataManager.logger.info("[要增加一个活动] [" + gameActivity.toSimpleString() + "]");
			this.cacheOfActivity.put(gameActivity.getId(), gameActivity);
			DataManager.logger.info("[刚放进去] [" + gameActivity.getId() + "] [" + this.cacheOfActivity.get(gameActivity.getId()) + "]");
			// The updated id list is put back under ALL_ACTIVITY_ID so the addition is written to
			// the cache.
			List<Long> activityIds = (List<Long>) this.cacheOfActivity.get(ALL_ACTIVITY_ID);
			if (activityIds == null){
				activityIds = new ArrayList<Long>();
			}
			activityIds.add(gameActivity.getId());
			this.cacheOfActivity.put(ALL_ACTIVITY_ID, (Serializable)activityIds);
			DataManager.logger.info("[增加活动] [成功] [" + gameActivity.toSimpleString() + "] [拿出来看看:" + this.cacheOfActivity.get(gameActivity.getId()) + "]");
		}catch(GameActivityExist e){
			throw e;
		}catch(Exception e){
			DataManager.logger.info("[增加活动] [异常] [" + gameActivity.toSimpleString() + "]" ,e);
		}
		return true;
	}

	@Override
	public boolean modifyGameActivity(GameActivity gameActivity) throws GameActivityNotExist{
		try {
			if (this.cacheOfActivity.get(gameActivity.getId()) == null){
				DataManager.logger.info("[要更新一个活动] [Id不存在" + gameActivity.getId() + "]");
				throw new GameActivityNotExist("[要更新的活动不存在,ID:" + gameActivity.getId() + "]");
			}
			DataManager.logger.info("[要更新一个活动] [" + gameActivity.toSimpleString() + "]");
			this.cacheOfActivity.put(gameActivity.getId(), gameActivity);
		}catch(GameActivityNotExist e){
			throw e;
		}catch(Exception e){
			DataManager.logger.info("[要更新一个活动] [异常]",e);
		}
		return true;
	}

	@Override
	public ConfirmationCode getConfirmationCode(String confirmationCode) {
		return (ConfirmationCode) this.cacheOfConfirmation.get(confirmationCode);
	}

	@Override
	public int getUserExchangeTimes(User user, GameActivity gameActivity) {
		String key = DataManager.getUserExchangeKey(user,gameActivity);
		Integer num = (Integer) this.cacheOfActivity.get(key);
		if(num == null) num = 0;
		return num;
	}

	@Override
	public void storConfirmationCode(ConfirmationCode confirmationCode) {
		this.cacheOfConfirmation.put(confirmationCode.getCode(),confirmationCode);
	}

	//记录用户兑换过激活码
	@Override
	public void recordOnceExchange(User user, ConfirmationCode confirmationCode, GameActivity gameActivity) {
		DataManager.logger.info("[用户兑换激活码] [用户:" + user.toString() + "] [激活码:" + confirmationCode.toString() + "]");
		try {
			confirmationCode.recordExchange(user);
			storConfirmationCode(confirmationCode);

			//记录激活码已经确认，并将次数增加
			int hasNum = getUserExchangeTimes(user,gameActivity);
			hasNum = hasNum + 1;
			String key = DataManager.getUserExchangeKey(user,gameActivity);
			this.cacheOfActivity.put(key, hasNum);
		}catch(Exception e){
			DataManager.logger.info("[用户兑换激活码] [用户:" + user.toString() + "] [激活码:" + confirmationCode.toString() + "] [异常]",e);
		}
	}

	@Override
	//该方法的返回值相当于分为了两个步骤获得，需要是原子性操作？
	public GameActivity getCodeGameActivity(String confirmationCode) {
		ConfirmationCode code = getConfirmationCode(confirmationCode);
		if (code != null){
			return this.getGameActivity(code.getActivityId());
		}
		return null;
	}

	public String getDiskCacheFileRoot() {
		return diskCacheFileRoot;
	}

	public void setDiskCacheFileRoot(String diskCacheFileRoot) {
		this.diskCacheFileRoot = diskCacheFileRoot;
	}

	/**
	 * Returns the existing instance if there is one; otherwise builds both caches under the given
	 * root.
	 */
	public static DiskCacheCodeStorer init(String diskCacheFileRoot){
		//如果已经构建好直接返回
		if(DiskCacheCodeStorer.getInstance() != null){
			return DiskCacheCodeStorer.getInstance();
		}

		instance	= new DiskCacheCodeStorer();
		instance.setDiskCacheFileRoot(diskCacheFileRoot);

		// Adds a trailing separator when missing, for example "/data" becomes "/data/" on Unix.
		String realRoot = instance.getDiskCacheFileRoot().endsWith(File.separator) ? instance.getDiskCacheFileRoot() : instance.getDiskCacheFileRoot()+File.separator;

		// Expiry is 365 * 24 * 60 * 60 * 1000 * 10 = 315,360,000,000 ms, ten 365-day years; the
		// 365l literal keeps the product in long, since it exceeds int range.
		instance.cacheOfConfirmation = new DefaultDiskCache(new File(realRoot + CODE_CACHE_FILE_NAME), CODE_CACHE_FILE_NAME, 365l * 24 * 60 * 60 * 1000 * 10);
		instance.cacheOfConfirmation.setMaxMemorySize(256 * 1024 * 1024);
		instance.cacheOfConfirmation.setMaxElementNum(20000000);
		// 10 GiB is 10,737,418,240 bytes, beyond int range, hence the 10l literal; the 256 MiB
		// memory limit, 268,435,456, still fits in an int.
		instance.cacheOfConfirmation.setMaxDiskSize(10l * 1024 * 1024 * 1024);
		instance.cacheOfActivity = new DefaultDiskCache(new File(realRoot + ACTIVITY_CACHE_FILE_NAME), ACTIVITY_CACHE_FILE_NAME, 365l * 24 * 60 * 60 * 1000 * 10);
		
		instance.cacheOfActivity.setMaxMemorySize(256 * 1024 * 1024);
		instance.cacheOfActivity.setMaxElementNum(20000000);
		instance.cacheOfActivity.setMaxDiskSize(10l * 1024 * 1024 * 1024);
		return instance;
	}
}
