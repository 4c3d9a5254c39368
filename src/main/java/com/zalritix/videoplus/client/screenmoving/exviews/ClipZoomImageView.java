package com.zalritix.videoplus.client.screenmoving.exviews;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 裁剪图片的缩放View: the user scales (two fingers) and moves the image under the square of
 * ClipImageBorderView; the image always covers the square. clipLeft and clipTop give the square's
 * left and top edges in this view, its side is width - 2 * clipLeft.
 */
public class ClipZoomImageView extends ImageView {
	/** Largest scale, as a multiple of the scale that just covers the square. */
	private static final float MAX_ZOOM = 4f;

	public int clipLeft;
	public int clipTop;

	private int horizontalPadding;
	/**
	 * The image's scale and offset live only here; each change shows only after setImageMatrix.
	 */
	private final Matrix matrix = new Matrix();
	private final float[] matrixValues = new float[9];
	private float minScale;
	private boolean fitted;
	private ScaleGestureDetector scaleDetector;
	private float lastX, lastY;
	private int lastPointerCount;

	public ClipZoomImageView(Context context) {
		this(context, null);
	}

	public ClipZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = getScale();
						float factor = detector.getScaleFactor();
						// Keeps the scale between covering the square and MAX_ZOOM times that.
						if (scale * factor < minScale) {
							// Example: minScale 0.5, scale 0.6, factor 0.5 would reach 0.3, so
							// factor becomes 0.5 / 0.6 ≈ 0.83 and the scale lands on 0.5.
							factor = minScale / scale;
						} else if (scale * factor > minScale * MAX_ZOOM) {
							factor = minScale * MAX_ZOOM / scale;
						}
						matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						// Scaling around the focus point can pull an image edge into the square,
						// so it is moved back before showing.
						keepSquareCovered();
						setImageMatrix(matrix);
						return true;
					}
				});
	}

	public void setHorizontalPadding(int horizontalPadding) {
		this.horizontalPadding = horizontalPadding;
		// Clearing fitted makes the next fit run, dropping any zoom or move the user made.
		fitted = false;
		fitToSquare();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitted = false;
		fitToSquare();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			fitted = false;
		}
		fitToSquare();
	}

	/**
	 * Scales the image to just cover the square and centres it, once the view has its size.
	 */
	private void fitToSquare() {
		Drawable drawable = getDrawable();
		// The super constructor may set a drawable before scaleDetector exists.
		if (fitted || scaleDetector == null || drawable == null || getWidth() == 0) {
			return;
		}
		// Example: width 1080, padding 40, height 1920 gives side 1000, clipLeft 40, clipTop 460.
		int side = getWidth() - 2 * horizontalPadding;
		clipLeft = horizontalPadding;
		clipTop = (getHeight() - side) / 2;
		int dw = drawable.getIntrinsicWidth();
		int dh = drawable.getIntrinsicHeight();
		// fitted stays false here, so a later layout or drawable tries again.
		if (dw <= 0 || dh <= 0 || side <= 0) {
			return;
		}
		// The larger ratio makes the image's shorter side fill the square: 2000x1000 into 1000
		// gives max(0.5, 1) = 1.
		minScale = Math.max(side / (float) dw, side / (float) dh);
		matrix.reset();
		matrix.postScale(minScale, minScale);
		matrix.postTranslate((getWidth() - dw * minScale) / 2, (getHeight() - dh * minScale) / 2);
		setImageMatrix(matrix);
		fitted = true;
	}

	private float getScale() {
		matrix.getValues(matrixValues);
		// The X scale alone is enough because every scale applied uses the same factor on both
		// axes.
		return matrixValues[Matrix.MSCALE_X];
	}

	/**
	 * Moves the image back so that no edge of it lies inside the square.
	 */
	private void keepSquareCovered() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		matrix.mapRect(rect);
		int clipRight = getWidth() - clipLeft;
		int clipBottom = clipTop + getWidth() - 2 * clipLeft;
		float dx = 0;
		float dy = 0;
		// At minScale or more the image is at least as wide and tall as the square, so only one
		// side per axis can be inside it.
		if (rect.left > clipLeft) {
			dx = clipLeft - rect.left;
		} else if (rect.right < clipRight) {
			dx = clipRight - rect.right;
		}
		if (rect.top > clipTop) {
			dy = clipTop - rect.top;
		} else if (rect.bottom < clipBottom) {
			dy = clipBottom - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Until the image is fitted, touches go to the plain ImageView.
		if (!fitted) {
			return super.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		// Moves follow the centre of the fingers still down.
		int pointerCount = 0;
		float x = 0;
		float y = 0;
		for (int i = 0; i < event.getPointerCount(); i++) {
			// ACTION_POINTER_UP still reports the finger being lifted; leaving it out keeps the
			// centre on the fingers that remain.
			if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && i == event.getActionIndex()) {
				continue;
			}
			x += event.getX(i);
			y += event.getY(i);
			pointerCount++;
		}
		if (pointerCount > 0) {
			x /= pointerCount;
			y /= pointerCount;
		}
		// When a finger lands or lifts the centre jumps; restarting from the new centre keeps the
		// image from jumping with it.
		if (pointerCount != lastPointerCount) {
			lastX = x;
			lastY = y;
			lastPointerCount = pointerCount;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			matrix.postTranslate(x - lastX, y - lastY);
			keepSquareCovered();
			setImageMatrix(matrix);
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The next ACTION_DOWN counts 1 finger against 0, so its first point restarts the
			// move.
			lastPointerCount = 0;
			break;
		default:
			break;
		}
		return true;
	}
}
