/*
 * Gives its base builder a fixed length of 16 and the ten decimal digits; the tests expect codes
 * matching sixteen digits.
 */
package com.brivavex.confirmation.codebuild;

/*
 * 纯数字的激活码，固定长度
 */
public class NumberCodeBuilder extends AbstractCodeBuilder {

	private static final char[] NUMBERS = "0123456789".toCharArray();

	@Override
	public int getLength() {
		return 16;
	}

	@Override
	public char[] getRandomValues() {
		return NUMBERS;
	}
}
