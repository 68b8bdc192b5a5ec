package cn.edu.brarador.customerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.edu.brarador.elf.R;

/**
 * An ImageView whose picture is drawn with rounded corners of roundWidth x roundHeight, or as a
 * circle (an oval for a non-square view) when roundall is true (the default when no corner size is set).
 */
public class RoundImageView extends ImageView {
	private float roundWidth;
	private float roundHeight;
	private boolean roundAll;
	private Path path = new Path();
	private RectF rect = new RectF();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		roundWidth = a.getDimension(R.styleable.RoundImageView_roundWidth, 0);
		roundHeight = a.getDimension(R.styleable.RoundImageView_roundHeight, 0);
		roundAll = a.getBoolean(R.styleable.RoundImageView_roundall, roundWidth == 0 && roundHeight == 0);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		if (roundAll) {
			path.addOval(rect, Path.Direction.CW);
		} else {
			path.addRoundRect(rect, roundWidth, roundHeight, Path.Direction.CW);
		}
		int save = canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
