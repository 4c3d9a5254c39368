/*
 * Draws a touch pad on a transparent surface placed above its window and turns finger movement
 * into D-pad key codes for a TouchActionListener. onTouchEvent tracks each gesture: a move past 30
 * pixels on its main axis sends one direction key, and a release sends the center key for a tap or
 * the code 999 otherwise. drawFinger repaints the surface with the finger image while pressed and
 * the cursor image otherwise. sendKey calls the listener directly, so setTouchFragmentViewListener
 * must be called before the first release or direction.
 */
package com.zalritix.videoplus.client.screenmoving.multiscreen.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zalritix.videoplus.client.jstp.R;

public class TouchFragmentView extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder surfaceHolder;
    private Paint paint;
    public Point touchPoint;
    private float downX;
    private float downY;
    // 如果小于这个值 将不同方向是同一方向.
    private int slopThreshold;
    private TouchActionListener listener = null;
    Bitmap cursorBitmap;
    Bitmap fingerBitmap;
    private Point centerPoint;
    /**
     * 0 while a finger is down and 1 otherwise; drawFinger draws the finger image only for 0.
     */
    private int pressed;
    /**
     * While nonzero, touches are only logged, yet still consumed.
     */
    int delayed = 0;
    private float density;

    /**
     * 手机事件监听器
     *
     */
    public interface TouchActionListener {
        void onKeyAction(int key);
    }

    public TouchFragmentView(Context context, float density) {
        super(context);
        setKeepScreenOn(true);
        // The pad's center is 75dp in from the top-left corner; it is used only for the distance
        // test on touch-down.
        centerPoint = new Point((int) (75 * density), (int) (75 * density));
        pressed = 1;
        this.density = density;

        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setAntiAlias(true);
        touchPoint = new Point(centerPoint);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setZOrderOnTop(true);
        // The finger image is 69dp square, and drawFinger shifts each image 35dp up and left so it
        // sits roughly centred on the touch.
        int touchLimit = (int) (69 * density);
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        cursorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rc_touch_seekbar_icon);
        cursorBitmap = Bitmap.createScaledBitmap(cursorBitmap, 1, 1, false);
        fingerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rc_touch_finger);
        fingerBitmap = Bitmap.createScaledBitmap(fingerBitmap, touchLimit, touchLimit, false);
    }

    public TouchFragmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setKeepScreenOn(true);
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setAntiAlias(true);
        // This constructor never sets centerPoint, density or cursorBitmap. Here touchPoint
        // starts at the origin.
        touchPoint = new Point();
        setFocusable(false);
        setFocusableInTouchMode(false);
        setZOrderOnTop(true);
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        fingerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rc_touch_finger);
        // This constructor sizes the finger image at a fixed 138 pixels instead of scaling it by
        // density.
        fingerBitmap = Bitmap.createScaledBitmap(fingerBitmap, 138, 138, false);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Paints the starting state as soon as the surface exists.
        drawFinger();
    }

    private void drawFinger() {
        Canvas canvas = null;
        try {
            canvas = surfaceHolder.lockCanvas();
            // CLEAR wipes the previous image, so only one image is visible at a time.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            if (pressed == 0) {
                canvas.drawBitmap(fingerBitmap, touchPoint.x - (int) (density * 35), touchPoint.y - (int) (density * 35),
                        paint);
            } else {
                canvas.drawBitmap(cursorBitmap, touchPoint.x - (int) (density * 35), touchPoint.y - (int) (density * 35),
                        paint);
            }
        } catch (Exception e) {
            // When no canvas is available, the exception lands here and nothing is posted.
            e.printStackTrace();
        } finally {
            if (canvas != null) {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * startX and startY hold the down point for the tap test, isTap is true between gestures, and
     * directionSent becomes 1 after the one direction key a gesture may send.
     */
    private int startX;
    private int startY;
    private boolean isTap = true;
    private int directionSent = 0;

    private void sendKey(int key) {
        listener.onKeyAction(key);
    }

    int touchDistance;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i("jiangtaos",  " touch");
        try {
            if (delayed == 0) {
                final float x = event.getX();
                final float y = event.getY();
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressed = 0;
                    downX = x;
                    downY = y;
                    touchPoint.set((int) event.getX(), (int) event.getY());
                    drawFinger();
                    startX = (int) x;
                    startY = (int) y;
                    // Distance in pixels from the pad's center to the down point.
                    touchDistance =
                            (int) Math.sqrt(Math.pow(centerPoint.x - event.getX(), 2) + Math.pow(centerPoint.y - event.getY(), 2));
                    // A far touch returns early, skipping the final redraw; the finger was already
                    // drawn above.
                    if (touchDistance > 42) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    pressed = 1;
                    // Moving more than 30 pixels on either axis from the down point ends the tap;
                    // a down at (100,100) and an up at (120,135) is not a tap.
                    if (Math.abs(x - startX) > 30.0f || Math.abs(y - startY) > 30.0f) {
                        isTap = false;
                    }
                    downX = 0;
                    downY = 0;
                    // A tap with no direction sent yields the center key; otherwise directionSent
                    // is reset and 999 is sent.
                    if (isTap && directionSent == 0) {
                        sendKey(KeyEvent.KEYCODE_DPAD_CENTER);
                    } else {
                        directionSent = 0;
                        sendKey(999);
                    }
                    isTap = true;
                    break;

                case MotionEvent.ACTION_MOVE:
                    pressed = 0;
                    touchPoint.set((int) event.getX(), (int) event.getY());
                    boolean isVerticalScroll = false;
                    // When both changes pass slopThreshold, the larger one picks the axis, with a
                    // tie counting as horizontal; when only one passes, it decides; otherwise the
                    // move is consumed without a redraw.
                    float deltaXAbs = Math.abs(x - downX);
                    float deltaYAbs = Math.abs(y - downY);
                    if (deltaXAbs > slopThreshold && deltaYAbs > slopThreshold) {
                        if (deltaXAbs < deltaYAbs) {
                            isVerticalScroll = true;
                        }
                    } else if (deltaXAbs < slopThreshold && deltaYAbs > slopThreshold) {
                        isVerticalScroll = true;
                    } else if (deltaXAbs > slopThreshold && deltaYAbs < slopThreshold) {
                        isVerticalScroll = false;
                    } else {
                        return true;
                    }
                    // 上下移动
                    if (isVerticalScroll) {
                        // With downY at 200 and y at 240, the 40-pixel change sends the down key
                        // once; the break skips the anchor update below.
                        if ((y - downY) > 30.0f) {
                            if (directionSent == 0) {
                                directionSent = 1;
                                sendKey(KeyEvent.KEYCODE_DPAD_DOWN);
                            }
                            break;
                        } else if ((y - downY) < -30.0f) {
                            if (directionSent == 0) {
                                directionSent = 1;
                                sendKey(KeyEvent.KEYCODE_DPAD_UP);
                            }
                            break;
                        }
                    } else {
                        if ((x - downX) > 30.0f) {
                            if (directionSent == 0) {
                                directionSent = 1;
                                sendKey(KeyEvent.KEYCODE_DPAD_RIGHT);
                            }
                            break;
                        } else if ((x - downX) < -30.0f) {
                            if (directionSent == 0) {
                                directionSent = 1;
                                sendKey(KeyEvent.KEYCODE_DPAD_LEFT);
                            }
                            break;
                        }
                    }
                    // The anchor follows each move that stays within 30 pixels, so the next test
                    // measures from the previous move, not from the down point.
                    downX = x;
                    downY = y;
                    break;
                default:
                    break;
                }
                // Redraws after each handled action except early returns.
                drawFinger();
            } else {
                Log.i("其实", "延时时间发生了");
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        // Always returns true, even after a caught exception, so the view receives the whole
        // gesture.
        return true;
    }

    public void setTouchFragmentViewListener(TouchActionListener listener) {
        this.listener = listener;
    }

}
