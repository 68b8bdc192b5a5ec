package cn.edu.brarador.bean;

/**
 * One weekday of health/view/week: week 1 Monday .. 7 Sunday, hval the value.
 */
public class ZHOUBAO {
	private String week;
	private String hval;
	public String getWeek() {
		return week;
	}
	public String getHval() {
		return hval;
	}
}
