/*
 * Read-only holder of a device's serial, nickname and picture URL; it has no setters.
 */
package cn.edu.brarador.bean;

/**
 * A device from device/list.
 */
public class Device {
	private String devicesn;
	private String nickname;
	private String fileurl;
	public String getDevicesn() {
		return devicesn;
	}
	public String getNickname() {
		return nickname;
	}
	public String getFileurl() {
		return fileurl;
	}
}
