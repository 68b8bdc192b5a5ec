/* Stand-in for the XCL-Charts renderer: the custom-line type the app names; nothing constructs one. */
package org.xclcharts.chart;

public class CustomLineData {
}
