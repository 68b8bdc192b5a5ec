/*
 * Read-only holder of a release's date, version, external flag text, info and download url; it has
 * no setters or constructor of its own.
 */
package cn.edu.brarador.bean;

/**
 * The newer release from app/upgrade.
 */
public class VersionCode {
	private String date;
	private String version;
	private String external;
	private String info;
	private String url;
	public String getDate() {
		return date;
	}
	public String getVersion() {
		return version;
	}
	public String getExternal() {
		return external;
	}
	public String getInfo() {
		return info;
	}
	public String getUrl() {
		return url;
	}
}
