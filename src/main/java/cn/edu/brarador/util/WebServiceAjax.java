package cn.edu.brarador.util;

/**
 * One property of a web service call; a property with a null value is not sent.
 */
public class WebServiceAjax {
	private String key;
	private String value;

	public WebServiceAjax() {
	}

	public WebServiceAjax(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
