/*
 * Draws a horizontal row of page-indicator dots, one per page, with a red dot that slides over
 * them to mark the current page. The dot count is read once from a styled attribute in the
 * constructor, and setAccordingnumber can replace it later. The row is centred on the screen
 * width, not the view width. move() stores the page and fractional offset and calls invalidate, so
 * onDraw repaints the red dot at the new place.
 */
package com.BrabeRia.Widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obnolor.ScreenUtils;
import com.example.post_get.R;

/***
 * 用于广告栏中的轮转显示的点
 *
 */
@SuppressLint("ResourceAsColor")
public class BannerView extends TextView {
	
	private int moveX = 30;
	private static final int RADIUS = 8 ;
	private int dimension;
	private static final int CY = 24;
	private static final int RADIUS_TOP = 6;
	private int position;
	private float offsetX;
	private Paint mPaint, mPaintStroke,mPaintTop;
	private TypedArray styledAttributes;
	
	
	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The attribute defaults to 0 when absent, which draws no row dots until
		// setAccordingnumber gives a count.
		styledAttributes = context.obtainStyledAttributes(attrs,R.styleable.MyView);
		dimension=styledAttributes.getInteger(R.styleable.MyView_Accordingnumber, 0);
		initPaint();
		// Recycled once the count is read, so styledAttributes must not be used again after
		// construction.
		styledAttributes.recycle();
	}
	
	
	/**
	 * 计算第一个点的位置 这里使用默认浮点型的值，如果是输入的值是dp，需要转换成px。
	 */
	private int calcFirstPos() {
		int witdh = ScreenUtils.getScreenWitdh(getContext());
		// Gives the x centre of the first dot so the row is centred on screen. With width 1080,
		// spacing 30, 5 dots and radius 8, the row spans 30*4+16=136, so 540-68+8=480, and the
		// dots fall at 480 to 600, centred on 540.
		return witdh / 2 - ((moveX * (dimension - 1) + 2 *RADIUS)/2)+ RADIUS;
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {		
		
		// 先画半透明的点 
		for (int i = 0; i < dimension; i++) {
			canvas.drawCircle(calcFirstPos() + moveX * i, CY, RADIUS, mPaint);
		}
		// 重点点
		canvas.drawCircle(calcFirstPos() + offsetX + position * moveX, CY,
				RADIUS, mPaintTop);
	}

	public void move(int position, float x){
			// A zero count skips the modulo, which would divide by zero. The last page of each
			// cycle is ignored, so the red dot never slides past the last dot: with 4 dots,
			// positions 3 and 7 are dropped.
			if (dimension != 0&&position%dimension!=dimension - 1) {	
				this.position = position;
				// x is scaled by the dot spacing, so 0.5 puts the red dot halfway to the next dot.
				offsetX = moveX * x;
				invalidate();	
			} 
	}
	
	
	private void initPaint(){
		
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(getResources().getColor(R.color.danheise));
		mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintStroke.setStrokeWidth(1);
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setColor(Color.BLACK);
		
		mPaintTop = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintTop.setColor(Color.RED);
		
	}
	
	/**
	 * 设置页数
	 */
	public void setAccordingnumber(int number){
		dimension=number;
		invalidate();
	}
	
}
