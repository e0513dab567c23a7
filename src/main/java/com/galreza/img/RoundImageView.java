/*
 * Draws the normal ImageView content into an offscreen layer, then masks it with a circle centred
 * in the view whose diameter is the shorter side.
 */
package com.galreza.img;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：图片按ImageView原样绘制后只保留中间的圆
 */
public class RoundImageView extends ImageView {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// DST_IN keeps the already drawn image only where this paint draws, so only the circle
		// drawn with it stays visible.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		// The offscreen layer limits the DST_IN mask to this view's own pixels. Without it, the
		// circle would also cut away whatever was already on the canvas beneath.
		int layer = canvas.saveLayer(0, 0, w, h, null);
		super.onDraw(canvas);
		// Example: a 200x100 view gets a circle at (100, 50) with radius 50, so the side strips
		// become transparent.
		canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, mPaint);
		canvas.restoreToCount(layer);
	}
}
