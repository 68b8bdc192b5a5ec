package cn.edu.brarador.bean;

/**
 * A banner from banner/list: picture and link.
 */
public class Advertisement {
	private String fileurl;
	private String link;
	public String getFileurl() {
		return fileurl;
	}
	public String getLink() {
		return link;
	}
}
