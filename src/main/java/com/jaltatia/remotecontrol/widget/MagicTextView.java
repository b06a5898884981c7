package com.jaltatia.remotecontrol.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jaltatia.remotecontrol.MagicTextViewStyleable;

/**
 * TextView whose text can carry an outline (stroke) and an outer shadow, both set through the
 * MagicTextView attributes.
 */
public class MagicTextView extends TextView {
	private float strokeWidth;
	private int strokeColor;
	private float strokeMiter;
	private Paint.Join strokeJoin = Paint.Join.MITER;
	private float shadowRadius, shadowDx, shadowDy;
	private int shadowColor;
	/** Set while onDraw swaps colours, so setTextColor does not schedule another draw. */
	private boolean frozen;

	public MagicTextView(Context context) {
		this(context, null);
	}

	public MagicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, MagicTextViewStyleable.MagicTextView);
		strokeWidth = a.getDimension(MagicTextViewStyleable.MagicTextView_strokeWidth, 0);
		strokeColor = a.getColor(MagicTextViewStyleable.MagicTextView_strokeColor, 0xff000000);
		strokeMiter = a.getFloat(MagicTextViewStyleable.MagicTextView_strokeMiter, 10);
		// The enum values are miter 0, bevel 1, round 2.
		switch (a.getInt(MagicTextViewStyleable.MagicTextView_strokeJoinStyle, 0)) {
		case 1:
			strokeJoin = Paint.Join.BEVEL;
			break;
		case 2:
			strokeJoin = Paint.Join.ROUND;
			break;
		default:
			strokeJoin = Paint.Join.MITER;
		}
		shadowRadius = a.getDimension(MagicTextViewStyleable.MagicTextView_outerShadowRadius, 0);
		shadowDx = a.getDimension(MagicTextViewStyleable.MagicTextView_outerShadowDx, 0);
		shadowDy = a.getDimension(MagicTextViewStyleable.MagicTextView_outerShadowDy, 0);
		shadowColor = a.getColor(MagicTextViewStyleable.MagicTextView_outerShadowColor, 0xff000000);
		a.recycle();
		if (shadowRadius > 0) {
			setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (strokeWidth <= 0) {
			super.onDraw(canvas);
			return;
		}
		TextPaint paint = getPaint();
		ColorStateList textColors = getTextColors();
		frozen = true;
		// First pass: the outline, in the stroke colour (with the shadow behind it).
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setStrokeMiter(strokeMiter);
		paint.setStrokeJoin(strokeJoin);
		setTextColor(strokeColor);
		super.onDraw(canvas);
		// Second pass: the text itself, without a shadow that would cover the outline.
		paint.setStyle(Paint.Style.FILL);
		paint.clearShadowLayer();
		setTextColor(textColors);
		super.onDraw(canvas);
		if (shadowRadius > 0) {
			paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
		}
		frozen = false;
	}

	@Override
	public void invalidate() {
		if (!frozen) {
			super.invalidate();
		}
	}
}
