/*
 * Holder for one reading. Every field except time has a setter, so the screen can relabel and
 * restyle a reading after it arrives, while time keeps its received value.
 */
package cn.edu.brarador.bean;

/**
 * The newest reading of one kind from health/list; name, color, res and value_key are set by the screen.
 */
public class JKSJCX {
	private String type;
	private String value;
	private String time;
	private String name;
	private int color;
	private int res;
	/**
	 * Set by the screen alongside name, color and res; the class itself never reads it.
	 */
	private String value_key;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getTime() {
		return time;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getColor() {
		return color;
	}
	public void setColor(int color) {
		this.color = color;
	}
	public int getRes() {
		return res;
	}
	public void setRes(int res) {
		this.res = res;
	}
	public String getValue_key() {
		return value_key;
	}
	public void setValue_key(String value_key) {
		this.value_key = value_key;
	}
}
