/* Stand-in for the XCL-Charts renderer: only what the app calls. */
package org.xclcharts.common;

public interface IFormatterTextCallBack {
	public String textFormatter(String value);
}
