/*
 * Draws a bar chart directly on its canvas. set() gives the axis range, add() appends values with
 * their colours, setLabels() replaces the labels, and each call triggers a redraw. onDraw lays out
 * the plot area in dp and draws grid lines and axis numbers only when max and step are both
 * positive. It then draws one slot for each value or label.
 */
package cn.edu.brarador.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar chart of the health screens: value axis 0..max with a grid line every step, one bar per
 * value in its colour, labels under the bars.
 */
public class BarChart03View extends View {
	/**
	 * With max 0 no bars and no grid are drawn; with step 0 only the grid is skipped.
	 */
	private int max, step;
	private List<Double> values = new ArrayList<Double>();
	private List<Integer> colors = new ArrayList<Integer>();
	private List<String> labels = new ArrayList<String>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BarChart03View(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void set(int max, int step) {
		this.max = max;
		this.step = step;
		invalidate();
	}

	/**
	 * Appends rather than replaces, so calling it twice with 24 values gives 48 bars.
	 */
	public void add(List<Double> values, List<Integer> colors) {
		this.values.addAll(values);
		this.colors.addAll(colors);
		invalidate();
	}

	public void setLabels(List<String> labels) {
		this.labels = labels;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float dp = getResources().getDisplayMetrics().density;
		float text = 10 * dp;
		// Plot area: a 40 dp left margin holds the axis numbers, one text height is left above and
		// to the right, and two are left below for labels.
		float left = 40 * dp, top = text, right = getWidth() - text;
		float bottom = getHeight() - 2 * text;
		// A view too small for the margins draws nothing, which avoids negative sizes.
		if (right <= left || bottom <= top) {
			return;
		}
		paint.setTextSize(text);
		paint.setStrokeWidth(1);
		if (max > 0 && step > 0) {
			paint.setTextAlign(Paint.Align.RIGHT);
			// Example: max 100 and step 20 give lines at 0, 20 and so on up to 100; the line for
			// 40 sits 40% of the plot height above the bottom.
			for (int v = 0; v <= max; v += step) {
				float y = bottom - (bottom - top) * v / max;
				paint.setColor(Color.parseColor("#E0E0E0"));
				canvas.drawLine(left, y, right, y, paint);
				paint.setColor(Color.GRAY);
				canvas.drawText(String.valueOf(v), left - text / 2, y + text / 3, paint);
			}
		}
		paint.setColor(Color.GRAY);
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);
		// The slot count is the larger of values and labels; 24 values and no labels give 24
		// slots, each (right - left) / 24 wide.
		int n = Math.max(values.size(), labels.size());
		if (n == 0) {
			return;
		}
		float slot = (right - left) / n;
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < n; i++) {
			float x = left + slot * i;
			if (i < values.size() && max > 0) {
				// When there are fewer colours than values, the extra bars are grey.
				paint.setColor(i < colors.size() ? colors.get(i) : Color.GRAY);
				// The height is capped at the top of the plot: a value of 150 with max 100 fills
				// the full height. The bar covers the middle three fifths of its slot.
				float h = (float) Math.min(values.get(i) / max, 1) * (bottom - top);
				canvas.drawRect(x + slot / 5, bottom - h, x + slot * 4 / 5, bottom, paint);
			}
			if (i < labels.size()) {
				paint.setColor(Color.GRAY);
				canvas.drawText(labels.get(i), x + slot / 2, bottom + text * 3 / 2, paint);
			}
		}
	}
}
