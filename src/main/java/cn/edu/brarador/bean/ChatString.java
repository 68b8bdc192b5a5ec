/*
 * Holder for one sent-file log entry. Type and date can be changed by the screen; time and the
 * file and thumbnail URLs are read-only.
 */
package cn.edu.brarador.bean;

/**
 * A sent file from friend/sendlog or friend/send: type "1" picture, "2" video.
 */
public class ChatString {
	private String type;
	private String date;
	private String time;
	private String fileurl;
	private String thumburl;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getTime() {
		return time;
	}
	public String getFileurl() {
		return fileurl;
	}
	public String getThumburl() {
		return thumburl;
	}
}
