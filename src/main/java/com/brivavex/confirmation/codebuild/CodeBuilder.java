package com.brivavex.confirmation.codebuild;

/**
 * Subclasses supply the length and character set; AbstractCodeBuilder builds codes from them.
 */
public interface CodeBuilder {
	/**
	 * 获得码的长度
	 * @return
	 */
	int getLength();
	
	//生成码时随机选取的字符集
	char[] getRandomValues();
	
	/**
	 * 生成一次随机码字符串
	 * @return
	 */
	String getOnceResult();
}
