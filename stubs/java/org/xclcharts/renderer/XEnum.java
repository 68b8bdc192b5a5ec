/* Stand-in for the XCL-Charts renderer: only what the app calls. */
package org.xclcharts.renderer;

public class XEnum {
	public enum LineStyle {
		SOLID
	}
}
