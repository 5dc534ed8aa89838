/*
 * Storage contract for activities, codes, per-user exchange counts and the running total of issued
 * codes. Callers look up a code, check it and its activity, then call recordOnceExchange to mark
 * it used and bump the user's count.
 */
package com.brivavex.confirmation.codestore;

import com.brivavex.confirmation.bean.ConfirmationCode;
import com.brivavex.confirmation.bean.GameActivity;
import com.brivavex.confirmation.bean.User;

import java.util.List;

/*
 * 这里定义了该项目主要的存储接口
 */
public interface CodeStorer {
	
	GameActivity getGameActivity(long activityId);
	
	List<GameActivity> getAllActivity();
	
	/**
	 * True when a code string is already stored, for example to reject duplicates while
	 * generating.
	 */
	boolean ConfirmationCodeExists(String confirmationCode);
	
	void addCode2Activity(List<ConfirmationCode> codes , GameActivity gameActivity);
	
	List<ConfirmationCode> getGameActivityConfirmationCode(int activityId);
	
	/**
	 * Running total of codes added across all activities.
	 */
	long alreadyExistCode();
	
	boolean insertGameActivity(GameActivity activity) throws Exception;
	
	boolean modifyGameActivity(GameActivity activity) throws Exception;
	
	ConfirmationCode getConfirmationCode(String confirmationCode);
	
	int getUserExchangeTimes(User user , GameActivity gameActivity);
	
	void storConfirmationCode(ConfirmationCode code);
	
	void recordOnceExchange(User user , ConfirmationCode confirmationCode, GameActivity gameActivity);
	
	GameActivity getCodeGameActivity(String confirmationCode);
}
