/*
 * The constructor reads the colours and the stroke width from XML, setProgress stores a value and
 * schedules a redraw, and onDraw paints the full ring and then the arc, reusing one Paint for
 * both.
 */
package com.valvolor.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.example.valvolor_app.R;

/**
 * 圆形下载进度条 (下载中). A ring in roundColor with the progress, 0 to 100, drawn over it
 * clockwise from the top in roundProgressColor.
 */
public class RoundProgressBar extends View {

	private Paint mPaint = new Paint();
	private int roundColor;
	/**
	 * Protected so RoundProgressBarPause can replace it after this constructor has run.
	 */
	protected int roundProgressColor;
	private float roundWidth;
	private int max = 100;
	private int progress = 0;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);
		roundColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor,
				Color.LTGRAY);
		roundProgressColor = mTypedArray.getColor(
				R.styleable.RoundProgressBar_roundProgressColor, Color.rgb(0x2d, 0x9c, 0xe0));
		// getDimension converts the XML value to pixels; the default of 5 is already in pixels.
		roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		mTypedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int centreX = getWidth() / 2; // 圆心的x坐标
		int centreY = getHeight() / 2; // 圆心的y坐标
		// The ring keeps inside the smaller side, its stroke included.
		float radius = Math.min(centreX, centreY) - roundWidth / 2; // 圆环的半径

		// 画圆环
		mPaint.setColor(roundColor);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(roundWidth);
		mPaint.setAntiAlias(true);
		// For a 100x60 view the centre is (50, 30), and with the default width of 5 the radius is
		// 30 - 2.5 = 27.5, so the stroke reaches the top and bottom edges exactly.
		canvas.drawCircle(centreX, centreY, radius, mPaint);

		// 画进度
		mPaint.setColor(roundProgressColor);
		// The oval bounds the same circle, so the arc lies on top of the ring.
		RectF oval = new RectF(centreX - radius, centreY - radius, centreX
				+ radius, centreY + radius);
		// Angle -90 starts at twelve o'clock and positive sweeps run clockwise; multiplying before
		// dividing keeps int precision, so progress 33 sweeps 11880 / 100 = 118 degrees.
		canvas.drawArc(oval, -90, 360 * progress / max, false, mPaint);
	}

	/**
	 * 0 to 100. May be called from any thread: the redraw is posted.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}
}
