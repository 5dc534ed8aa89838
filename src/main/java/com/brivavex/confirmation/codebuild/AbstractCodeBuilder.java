/*
 * Builds a code of getLength characters, each picked uniformly from getRandomValues using one
 * SecureRandom shared by every subclass.
 */
package com.brivavex.confirmation.codebuild;

import java.security.SecureRandom;
import java.util.Random;

public abstract class AbstractCodeBuilder implements CodeBuilder{
	
	protected static Random RANDOM = new SecureRandom();

	@Override
	public String getOnceResult() {
		StringBuffer sbf = new StringBuffer();
		for (int i = 0; i < getLength(); i++){
			sbf.append(getRandomValues()[RANDOM.nextInt(getRandomValues().length)]);
		}
		return sbf.toString();
	}
}
