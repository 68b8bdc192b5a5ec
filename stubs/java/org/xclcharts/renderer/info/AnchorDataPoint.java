/* Stand-in for the XCL-Charts renderer: only what the app calls. */
package org.xclcharts.renderer.info;

public class AnchorDataPoint {
}
