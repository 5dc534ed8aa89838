/*
 * A single reward: item name, quantity, colour code and bind flag, serializable so it travels
 * inside GameActivity.
 */
package com.brivavex.confirmation.bean;

import java.io.Serializable;

/*
 * 奖励信息:
 * 1.属性名称
 * 2.数量
 * 3.颜色
 * 4.是否绑定
 */
public class Prize implements Serializable{
	private static final long serialVersionUID = 66666666L;
	private String propName;
	private long num;
	private int color;
	private boolean bind;
	
	public Prize(String propName, long num, int color, boolean bind) {
		super();
		this.propName = propName;
		this.num = num;
		this.color = color;
		this.bind = bind;
	}
	public String getPropName() {
		return propName;
	}
	public void setPropName(String propName) {
		this.propName = propName;
	}
	public long getNum() {
		return num;
	}
	public void setNum(long num) {
		this.num = num;
	}
	public int getColor() {
		return color;
	}
	public void setColor(int color) {
		this.color = color;
	}
	public boolean isBind() {
		return bind;
	}
	public void setBind(boolean bind) {
		this.bind = bind;
	}
	/**
	 * Comma-joined form of the four fields, for example propName "gem", num 5, color 2, bind true
	 * gives "gem,5,2,true".
	 */
	public String toShowString(){
		return propName + "," + num + "," + color+","+bind;
	}
	@Override
	public String toString() {
		return "Prize [propName=" + propName + ", num=" + num + ", color=" + color + ", bind=" + bind + "]";
	}
}
