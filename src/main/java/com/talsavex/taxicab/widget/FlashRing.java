/*
 * A ring view that draws a gray background circle, the current value as text such as "15s" in its
 * center, and a blue arc whose sweep is currentTime as a share of Totaltime. Callers set the
 * values through the setters and must then request a redraw, since neither setter invalidates the
 * view. onMeasure substitutes 100 pixels for any dimension measured as wrap_content.
 */
package com.talsavex.taxicab.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.talsavex.taxicab.R;
import com.talsavex.taxicab.utils.DensityUtil;

/**
 * 闪动的圆圈
 **/
public class FlashRing extends View {
	
	//结束的时间
	private int Totaltime = 60;//默认60秒
	//当前时间
	private int currentTime = 0;
	//上一次时间
	private int lastTime = 0;
	
	public FlashRing(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public FlashRing(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	/**
	 * @return the totaltime
	 */
	public int getTotaltime() {
		return Totaltime;
	}
	/**
	 * @param totaltime the totaltime to set
	 */
	public void setTotaltime(int totaltime) {
		Totaltime = totaltime;
	}
	/**
	 * @return the currentTime
	 */
	public int getCurrentTime() {
		return currentTime;
	}
	/**
	 * @param currentTime the currentTime to set
	 */
	public void setCurrentTime(int currentTime) {
		// Does not trigger onDraw; call invalidate afterwards for the new value to appear.
		this.currentTime = currentTime;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		// Half the width serves as both x and y of the center, so the ring is laid out as if the
		// view were square.
		int center = getWidth() / 2;
		// Radius leaves room for paddings and the 2dp stroke; for example width 100, no padding
		// and a 2dp stroke of 4px gives center 50 and radius 46.
		int settingBgWidth = center - getPaddingLeft() - getPaddingRight() - DensityUtil.dp2px(getContext(), 2f);
		paint.setColor(getResources().getColor(R.color.taxi_gray));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(DensityUtil.dp2px(getContext(), 2f));
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		// 绘制背景圆
		canvas.drawCircle(center, center, settingBgWidth, paint);
		canvas.save();
		paint.setStrokeWidth(0);
		paint.setColor(getResources().getColor(R.color.taxi_blue));
		paint.setTextSize(DensityUtil.sp2px(getContext(), 12));
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		// Text width is measured to center it horizontally, and the baseline is moved down by half
		// the 12sp size to roughly center it vertically.
		float text_width = paint.measureText(currentTime + "s");
		canvas.drawText(currentTime + "s", center - text_width / 2,
				center + DensityUtil.sp2px(getContext(), 12)/2, paint);
		canvas.save();
		// 画弧
		paint.setStrokeWidth(DensityUtil.dp2px(getContext(), 2f));
		paint.setColor(getResources().getColor(R.color.taxi_blue));
		RectF oval = new RectF(center - settingBgWidth, center - settingBgWidth, center
				+ settingBgWidth, center + settingBgWidth);
		paint.setStyle(Paint.Style.STROKE);
		// The sweep uses integer math and starts at angle 0, the right-hand side, going clockwise:
		// 15 of 60 gives 90 degrees, and 7 of 60 truncates to 42.
		canvas.drawArc(oval, 0, (currentTime * 360) / Totaltime, false, paint);
		lastTime = currentTime;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Runs first so a dimension is already set when neither mode is AT_MOST, since none of the
		// branches below applies then.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = 0;
        int height = 0;
        // Get the width measurement
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // wrap_content时使用默认尺寸100
        if(widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST){
            // 100 is raw pixels, not dp, so the default size changes with screen density.
            setMeasuredDimension(100, 100);
        }else if(widthMode == MeasureSpec.AT_MOST){
            setMeasuredDimension(100, height);
        }else if(heightMode == MeasureSpec.AT_MOST){
            setMeasuredDimension(width, 100);
        }
	}
}
