/*
 * Draws a scanner overlay over a camera preview: a translucent black mask outside the framing
 * rectangle from CameraManager, then either an opaque result bitmap inside it or corner brackets,
 * a thin border, a moving scan-line image, a button image below the frame and red candidate
 * points. The scan-line position and the point sets persist across draws. Each animated draw asks
 * for the frame area to be repainted 10 ms later, so the animation keeps running while frameBitmap
 * stays null and a frame is available.
 */
package com.zalritix.app.zxing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.zalritix.app.zxing.camera.CameraManager;
import com.zalritix.videoplus.client.jstp.R;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, as well as the laser scanner
 * animation and result points.
 * 
 * @see ViewfinderResultPointCallback
 */
public final class ViewfinderView extends View {
	
	/**
	 * Static, so each construction overwrites it and all instances share the last density.
	 */
	private static float density;
	    
	/** 四个边角对应的长度 */
	private int cornerLength;
	
	boolean frameInitialized;
	
	/** 扫描线移动的y位置 */
	private int scanLineY;
	
	/** 扫描线移动的y最大位置 */
	private int frameBottom;
  
	public Bitmap frameBitmap;

	private Collection<ResultPoint> lastPossibleResultPoints;
	private Paint paint;

	Collection<ResultPoint> possibleResultPoints;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		density = context.getResources().getDisplayMetrics().density;
		// Corner arm length is 20 dp in pixels; at density 2.0 that is 40 px.
		cornerLength	= (int) (20.0f * density);
		
		paint = new Paint();
		possibleResultPoints= new HashSet<ResultPoint>(5);
	}

	@Override
	public void onDraw(Canvas canvas) {
		Log.i("ViewfinderView", "onDraw");
		Rect frame=null;
		// A failure getting the frame, or a null frame, ends this draw with nothing painted and no
		// repaint scheduled.
		try {
			frame = CameraManager.get().getFramingRect();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		if (frame == null) {
			return;
		}
		// The scan line starts at the top of the first frame seen; nothing resets the flag, so
		// later frames keep the old position.
		if (!frameInitialized) {
			frameInitialized = true;
			scanLineY = frame.top;
			frameBottom = frame.bottom;

		}

		int width = canvas.getWidth();
		int height = canvas.getHeight();

		paint.setColor(Color.parseColor("#000000"));
		paint.setAlpha(150);
		// 绘制黑色外框。
		canvas.drawRect(0, 0, width, frame.top, paint);
		// The mask is four bands around the frame. The left and right bands run to frame.bottom +
		// 1 and the bottom band starts there, so the frame's bottom row and right column stay
		// unmasked.
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		if (frameBitmap != null) {
			// Draw the opaque result bitmap over the scanning rectangle
			paint.setAlpha(255);
			// With a result bitmap set, this branch skips the animation and schedules no further
			// repaint.
			canvas.drawBitmap(frameBitmap, frame.left, frame.top, paint);
		} else {
			// 绘制四个扫描边角。
			paint.setColor(Color.parseColor("#F4FBFF"));
			
			// 左上
			canvas.drawRect(frame.left - 10, frame.top - 10,
			        frame.left + cornerLength, frame.top, paint);
			
			// Each corner is an L of two rects, 10 px thick, lying just outside the frame edges
			// and reaching cornerLength along them.
			canvas.drawRect(frame.left - 10, frame.top,
			        frame.left, frame.top + cornerLength, paint);

			// 左下
			canvas.drawRect(frame.left - 10, frame.bottom,
			        frame.left + cornerLength, frame.bottom + 10, paint);
			canvas.drawRect(frame.left - 10, frame.bottom - cornerLength,
			        frame.left, frame.bottom, paint);

			// 右上
			canvas.drawRect(frame.right, frame.top,
			        frame.right + 10, frame.top + cornerLength, paint);
			canvas.drawRect(frame.right - cornerLength, frame.top - 10,
			        frame.right + 10, frame.top, paint);

			// 右下
			canvas.drawRect(frame.right - cornerLength, frame.bottom,
			        frame.right + 10, frame.bottom + 10, paint);
			canvas.drawRect(frame.right, frame.bottom - cornerLength,
					frame.right + 10, frame.bottom, paint);
			// left line
			canvas.drawRect(frame.left, frame.top,
			        frame.left + 1, frame.bottom - cornerLength, paint);
			// top line
			canvas.drawRect(frame.left, frame.top,
			        frame.right - cornerLength, frame.top + 1, paint);

			// right line
			canvas.drawRect(frame.right, frame.top,
					frame.right + 1, frame.bottom - cornerLength, paint);

			// bottom line
			canvas.drawRect(frame.left, frame.bottom,
			        frame.right - cornerLength, frame.bottom + 1, paint);

			// 动直线
			scanLineY+=5;
			// The line moves down 5 px per draw and wraps to the top at the bottom: with top 100
			// and bottom 400, the 60th draw reaches 400 and restarts at 100.
			if (scanLineY >= frame.bottom) {
				scanLineY = frame.top;
			}
            
			// The line image is stretched into a 20 px tall band centred on scanLineY, inset 5 px
			// from each side.
			RectF lineRect = new RectF(frame.left+5, scanLineY -10, frame.right-5, scanLineY +10);
			
			canvas.drawBitmap(
					BitmapFactory.decodeResource(this.getResources(), R.drawable.img_saomiao_line2),
					null,lineRect,paint);
			
			Bitmap button = BitmapFactory.decodeResource(this.getResources(), R.drawable.image_view_button);
			canvas.drawBitmap(button,frame.left+80,frame.bottom+150,paint);
		
			Collection<ResultPoint> currentPossible = possibleResultPoints;
			Collection<ResultPoint> currentLast = lastPossibleResultPoints;
			// Points gathered since the last draw are drawn as solid circles of radius 6 and then
			// kept as the previous batch. A fresh set takes their place for new points. The batch
			// before that is drawn at half alpha with radius 3, so each batch shows over two
			// draws.
			if (currentPossible.isEmpty()) {
				lastPossibleResultPoints = null;
			} else {
				possibleResultPoints = new HashSet<ResultPoint>(5);
				lastPossibleResultPoints = currentPossible;
				paint.setAlpha(255);
				paint.setColor(Color.RED);
				for (ResultPoint point : currentPossible) {
					canvas.drawCircle(frame.left + point.getX(), frame.top
							+ point.getY(), 6.0f, paint);
				}
			}
			if (currentLast != null) {
				paint.setAlpha(127);
				paint.setColor(Color.RED);
				for (ResultPoint point : currentLast) {
					canvas.drawCircle(frame.left + point.getX(), frame.top
							+ point.getY(), 3.0f, paint);
				}
			}

			// Request another update at the animation interval, but only
			// repaint the laser line,
			// not the entire viewfinder mask.
			postInvalidateDelayed(10L, frame.left, frame.top,
					frame.right, frame.bottom);

		}

	}

}
