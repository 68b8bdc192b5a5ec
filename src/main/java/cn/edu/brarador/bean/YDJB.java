package cn.edu.brarador.bean;

/**
 * One row of the steps screen: value and, for calories, the message in value1.
 */
public class YDJB {
	private String name;
	private int res;
	private String value;
	private String value1;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getRes() {
		return res;
	}
	public void setRes(int res) {
		this.res = res;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getValue1() {
		return value1;
	}
	public void setValue1(String value1) {
		this.value1 = value1;
	}
}
