/*
 * Holds one chart point as three strings, an hours label plus the hval and lval values, with plain
 * accessors and a toString that prints all three.
 */
package cn.edu.brarador.chart;

public class Chart {
	private String hours;
	private String hval;
	private String lval;
	@Override
	public String toString() {
		return "Chart [hours=" + hours + ", hval=" + hval + ", lval=" + lval
				+ "]";
	}
	public String getHours() {
		return hours;
	}
	public void setHours(String hours) {
		this.hours = hours;
	}
	public String getHval() {
		return hval;
	}
	public void setHval(String hval) {
		this.hval = hval;
	}
	public String getLval() {
		return lval;
	}
	public void setLval(String lval) {
		this.lval = lval;
	}
}
