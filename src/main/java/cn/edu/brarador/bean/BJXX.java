/*
 * Alarm record with getters for every field. Only value, name, res and isOpen have setters, so the
 * screen can change those four after the record arrives. Type, refervalue, time, message and
 * content keep their received values.
 */
package cn.edu.brarador.bean;

/**
 * An alarm from alarm/list; name, res and isOpen are set by the screen.
 */
public class BJXX {
	private String type;
	private String value;
	private String refervalue;
	private String time;
	private String message;
	private String content;
	private String name;
	private int res;
	private boolean isOpen;
	public String getType() {
		return type;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getRefervalue() {
		return refervalue;
	}
	public String getTime() {
		return time;
	}
	public String getMessage() {
		return message;
	}
	public String getContent() {
		return content;
	}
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
	public boolean isOpen() {
		return isOpen;
	}
	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
}
