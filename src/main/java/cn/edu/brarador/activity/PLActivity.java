/*
 * Fatigue chart screen: it reuses QXActivity's loading and drawing unchanged, supplying only its
 * own layout and its own words for values 1 to 3.
 */
package cn.edu.brarador.activity;

import cn.edu.brarador.elf.R;

/**
 * 疲劳
 */
public class PLActivity extends QXActivity {

	@Override
	protected int layout() {
		return R.layout.activity_pl;
	}

	@Override
	protected String toWords(String value) {
		if (value.equals("1"))
			return "非疲劳";
		else if (value.equals("2"))
			return "轻度疲劳";
		else if (value.equals("3"))
			return "中度疲劳";
		return "无";
	}
}
