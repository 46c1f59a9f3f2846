/*
 * Custom View that, on each draw, paints a white filled circle near the top and a blue oval over
 * fixed bounds; the one- and two-argument constructors chain into the three-argument one, which
 * reads the roundWidth dimension from the styled attributes.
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

public class mCircleView extends View{

	private Paint mPaint = new Paint();
	private float roundWidth;
	private Context mContext;
	public mCircleView(Context context) {
		this(context,null);
		mContext = context;
	}
	public mCircleView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
		mContext = context;
	}
	public mCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,R.styleable.RoundProgressBar);
		// Reads roundWidth from the RoundProgressBar styleable, with 5 as the default.
		roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		mTypedArray.recycle();
	}
	
	@Override
	public void draw(Canvas canvas)
	{
		super.draw(canvas);
		
		int centre = getWidth() / 2; // 获取圆心的x坐标
		int radius = centre / 3; // 圆环的半径
		// 画圆圈
		mPaint.setColor(Color.WHITE); // 圆圈颜色
		mPaint.setAntiAlias(true); // 设置画笔为抗锯齿
		canvas.drawCircle(centre, centre/3, radius, mPaint); // 画出圆圈
		// The paint keeps its default fill style, so the full 360-degree arc fills this oval; with
		// a 300 px wide view the white circle (centre 150,50, radius 50) has exactly these bounds
		// and is covered.
		RectF oval = new RectF(100f, 0f, 200f, 100f);
		mPaint.setColor(Color.BLUE); // 设置圆弧的颜色
		canvas.drawArc(oval, 0, 360, false, mPaint);
	}
}
