/*
 * Acts as a remote control for a paired screen: touches on the view become drag and tap events,
 * scaled to the remote screen's size and sent through a MultiScreenController, while its buttons
 * send back, menu and home key codes or change volume. Three rows share the view (return, more and
 * settings), and onClick swaps their visibility; gestures are forwarded only while the more and
 * settings rows are hidden. Scaling needs setScreenSize and setRemoteScreenSize to have been
 * called. PhoneVolumeSeekListener and TvVolumeSeekListener read this view's public bars, ranges,
 * controller and audioManager to turn bar progress into volume, so setAudioManger must precede any
 * phone-bar change.
 */
package com.zalritix.videoplus.client.screenmoving.multiscreen.views;

import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.multiscreen.views.callback.ActionCallback;

import garletro.link.core.multiscreen.client.controller.MultiScreenController;
import garletro.link.core.multiscreen.client.module.DragEvents;

public class EventControlView extends RelativeLayout implements View.OnClickListener {

    /**
     * Flips on each press of the sync button, and the button's selected state is set to match it.
     */
    private boolean audioSyncOn = false;

    /**
     * defaultVolume keeps the TV's last reported volume; tvMaxVolume and phoneMaxVolume are the
     * real ranges the seek listeners scale bar progress into.
     */
    public int defaultVolume = 0;
    public int tvMaxVolume = 0;
    public int phoneMaxVolume = 0;
    public AudioManager audioManager;
    /**
     * Each sent coordinate is point * remoteSize / viewSize; for example, a view 1080 wide, a
     * remote 1920 wide and a touch at x 540 give 1920 * 540 / 1080 = 960.
     */
    public Point viewSize;
    public Point remoteSize;

    private ActionCallback multiActionListener;
    MultiScreenController controller;
    /**
     * Set by onScroll and cleared on the next ACTION_UP, so a drag-up is sent only after a drag
     * has actually moved.
     */
    private boolean scrolled = false;
    private float downX = 0;
    private float downY = 0;
    /**
     * The last point sent with a down or move; the drag-up event is sent at this point rather than
     * at the up event's own position.
     */
    private float lastX = 0;
    private float lastY = 0;

    private LayoutInflater inflater;

    private LinearLayout returnContent;
    private Button backButton;
    private Button moreButton;

    private LinearLayout moreContent;
    private LinearLayout moreContentLeft;
    private Button menuButton;
    private Button settingsButton;
    private Button cutButton;
    private Button homeButton;

    private LinearLayout settingContent;
    private LinearLayout settingContentLeft;
    private ImageView tvVolumeDown;
    private ImageView tvVolumeUp;
    public SeekBar tvVolumeSeekBar;
    private ImageView phoneVolumeUp;
    private ImageView phoneVolumeDown;
    public  SeekBar phoneVolumeSeekBar;
    private ImageView volumeSyncButton;

    private GestureDetector gestureDetector;
    /**
     * Turns detector callbacks into DragEvents, each carrying a type code and a point scaled into
     * remote-screen coordinates.
     */
    final class GestureHandler extends GestureDetector.SimpleOnGestureListener {

        @Override
        public final boolean onDown(MotionEvent e) {
            Log.i("jiangtao", "action Down + " + e.getX());
            // Returning false from the down makes onTouchEvent return false for ACTION_DOWN, so
            // Android delivers no more of this gesture to the view until a remote size is set.
            if (remoteSize == null) {
                return false;
            }
            downX = e.getX();
            downY = e.getY();
            lastX = e.getX();
            lastY = e.getY();            
            DragEvents events =  new DragEvents();
            // drag down
            events.mEventType = 100;
            events.mX = remoteSize.x * e.getX() / viewSize.x;
            events.mY = remoteSize.y * e.getY() / viewSize.y;
            // A null controller likewise leaves the down unconsumed, which drops the rest of the
            // gesture.
            if (controller != null) {
                controller.sendDragEvents(events);
            } else {
                Log.i(EventControlView.class.getSimpleName(), " controller is null");
                return false;
            }
            return true;
        }

        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.i("jiangtao", "onScroll + e1 is  " + e1.getX() + " e2 is : " + e2.getX() + " distanceX is : " + distanceX);
            // Marking the scroll lets onTouchEvent send the closing drag-up on release.
            scrolled = true;
            DragEvents events =  new DragEvents();
            // drag move
            events.mEventType = 101;
            // e2 is the current move event, while e1 stays the gesture's first down.
            events.mX = remoteSize.x * e2.getX() / viewSize.x;
            events.mY = remoteSize.y * e2.getY() / viewSize.y;
            if (controller != null) {
                // The last point is updated only when the event is really sent, so the drag-up
                // matches the last point the remote received.
                lastX = e2.getX();
                lastY = e2.getY();
                controller.sendDragEvents(events);
            } else {
                Log.i(EventControlView.class.getSimpleName(), " controller is null");
                return false;
            }
            return true;
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent e) {
            // Called when the finger lifts without scrolling; its true result makes onTouchEvent
            // skip the drag-up branch.
            Log.i("jiangtao", "onSingleTapUp e is : " + e.getX());
            DragEvents events =  new DragEvents();
            // single tap
            events.mEventType = 102;
            events.mX = remoteSize.x * e.getX() / viewSize.x;
            events.mY = remoteSize.y * e.getY() / viewSize.y;
            if (controller != null) {
                controller.sendDragEvents(events);
            } else {
                Log.i(EventControlView.class.getSimpleName(), " controller is null");
                return false;
            }
            return true;
        }

    }

    public EventControlView(Context context) {
        this(context, null);
    }

    public EventControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EventControlView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);

        // Inflates the layout into this view, then binds each button to onClick and each bar to
        // its seek listener; the gesture detector is created last.
        inflater.inflate(R.layout.event_control_view, this, true);
        returnContent = (LinearLayout) this.findViewById(R.id.return_content);

        backButton = (Button) this.findViewById(R.id.return_back);
        backButton.setOnClickListener(this);

        moreButton = (Button) this.findViewById(R.id.return_more);
        moreButton.setOnClickListener(this);

        moreContent = (LinearLayout) this.findViewById(R.id.more_content);

        moreContentLeft = (LinearLayout) this.findViewById(R.id.more_content_left);
        moreContentLeft.setOnClickListener(this);


        menuButton = (Button) this.findViewById(R.id.more_menu);
        menuButton.setOnClickListener(this);

        settingsButton = (Button) this.findViewById(R.id.more_settings);
        settingsButton.setOnClickListener(this);

        cutButton = (Button) this.findViewById(R.id.more_cut);
        cutButton.setOnClickListener(this);

        homeButton = (Button) this.findViewById(R.id.more_home);
        homeButton.setOnClickListener(this);

        settingContent = (LinearLayout) this.findViewById(R.id.setting_content);
        settingContentLeft = (LinearLayout) this.findViewById(R.id.setting_content_left);
        settingContentLeft.setOnClickListener(this);

        tvVolumeDown = (ImageView) this.findViewById(R.id.setting_tv_volume_down);
        tvVolumeDown.setOnClickListener(this);

        tvVolumeUp = (ImageView) this.findViewById(R.id.settings_tv_volume_up);
        tvVolumeUp.setOnClickListener(this);

        tvVolumeSeekBar = (SeekBar) this.findViewById(R.id.settings_tv_volume_seekbar);
        // The listener keeps this view so it reads the current range and controller on every
        // change.
        tvVolumeSeekBar.setOnSeekBarChangeListener(new TvVolumeSeekListener(this));

        phoneVolumeDown = (ImageView) this.findViewById(R.id.settings_phone_volume_down);
        phoneVolumeDown.setOnClickListener(this);

        phoneVolumeUp = (ImageView) this.findViewById(R.id.settings_phone_volume_up);
        phoneVolumeUp.setOnClickListener(this);

        phoneVolumeSeekBar = (SeekBar) this.findViewById(R.id.settings_phone_volume_seekbar);
        phoneVolumeSeekBar.setOnSeekBarChangeListener(new PhoneVolumeSeekListener(this));

        volumeSyncButton = (ImageView) this.findViewById(R.id.settings_volume_sync);
        volumeSyncButton.setOnClickListener(this);

        gestureDetector = new GestureDetector(new GestureHandler());
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; key buttons do nothing while no controller is set.
        int id = v.getId();
        switch (id) {
            case R.id.return_back:
                if (controller != null) {
                    controller.sendKeyTouchEvents(KeyEvent.KEYCODE_BACK);
                }
                break;
            case R.id.return_more:
                // Row navigation: more replaces the return row, the more row's left area restores
                // it, settings hides both rows, and the settings row's left area returns to the
                // more row.
                moreContent.setVisibility(View.VISIBLE);
                returnContent.setVisibility(View.GONE);

                break;
            case R.id.more_content_left:
                moreContent.setVisibility(View.GONE);
                returnContent.setVisibility(View.VISIBLE);
                break;
            case R.id.more_menu:
                if (controller != null) {
                    controller.sendKeyTouchEvents(KeyEvent.KEYCODE_MENU);
                }
                break;
            case R.id.more_settings:
                moreContent.setVisibility(View.GONE);

                returnContent.setVisibility(View.GONE);

                settingContent.setVisibility(View.VISIBLE);
                break;
            case R.id.more_cut:
                if (multiActionListener != null) {
                    multiActionListener.onAction();
                }
                break;
            case R.id.more_home:
                if (controller != null) {
                    controller.sendKeyTouchEvents(KeyEvent.KEYCODE_HOME);
                }
                break;

            case R.id.setting_content_left:
                moreContent.setVisibility(View.VISIBLE);

                settingContent.setVisibility(View.GONE);
                break;

            case R.id.setting_tv_volume_down:

                // Down steps the bar by 5, clamped at 0 (12 becomes 7, 3 becomes 0); setProgress
                // runs the bar's listener, which sends the new volume.
                int volumeProgress = tvVolumeSeekBar.getProgress();

                if (volumeProgress >= 5) {
                    tvVolumeSeekBar.setProgress(volumeProgress - 5);
                } else {
                    tvVolumeSeekBar.setProgress(0);
                }

                break;
            case R.id.settings_tv_volume_up:
                int maxProgress = tvVolumeSeekBar.getMax();
                int currentProcess = tvVolumeSeekBar.getProgress();
                // Below the maximum, 5 is added and SeekBar clamps the result itself, so 98 of 100
                // becomes 100.
                if (currentProcess >= maxProgress) {
                    tvVolumeSeekBar.setProgress(maxProgress);
                } else {
                    tvVolumeSeekBar.setProgress(currentProcess + 5);
                }

                break;
            case R.id.settings_phone_volume_down:

                int phoneVolumeProgress = phoneVolumeSeekBar.getProgress();

                if (phoneVolumeProgress >= 5) {
                    phoneVolumeSeekBar.setProgress(phoneVolumeProgress - 5);
                } else {
                    phoneVolumeSeekBar.setProgress(0);
                }

                break;
            case R.id.settings_phone_volume_up:
                int phoneVolumeCurrentProgress = phoneVolumeSeekBar.getProgress();
                if (phoneVolumeCurrentProgress >= phoneVolumeSeekBar.getMax()) {
                    phoneVolumeSeekBar.setProgress(phoneVolumeSeekBar.getMax());
                } else {
                    phoneVolumeSeekBar.setProgress(phoneVolumeCurrentProgress + 5);
                }

                break;
            case R.id.settings_volume_sync:
                // Sync starts or stops on the remote only when a controller is set, but the button
                // state and flag toggle either way.
                if (!audioSyncOn) {
                    if (controller != null) {
                        controller.startAudioSync();
                    }
                    volumeSyncButton.setSelected(true);
                    audioSyncOn = true;
                } else {
                    if (controller != null) {
                        controller.stopAudioSync();
                    }
                    volumeSyncButton.setSelected(false);
                    audioSyncOn = false;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Gestures pass to the detector only while both the more and settings rows are hidden;
        // otherwise this returns false.
        if ((moreContent.getVisibility() != View.VISIBLE) && (settingContent.getVisibility() != View.VISIBLE)) {
            Log.i(EventControlView.class.getSimpleName(), " onTouchEvent");
            if (gestureDetector.onTouchEvent(event)) {
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (scrolled) {
                    // Cleared first, so a later tap's release cannot send a stale drag-up.
                    scrolled = false;
                    if (event != null && controller != null) {
                        DragEvents events =  new DragEvents();
                        // drag up
                        events.mEventType = 103;
                        events.mX = remoteSize.x * lastX / viewSize.x;
                        events.mY = remoteSize.y * lastY / viewSize.y;
                        controller.sendActionUpEvents(events);
                    }
                }
            }
        }
        // A false result for ACTION_DOWN tells Android to stop sending this gesture to the view.
        return false;
    }

    public void setController(MultiScreenController controller) {
        // Each send path checks for null, so until this is called, buttons and gestures send
        // nothing.
        this.controller = controller;
    }
    
    /**
     * The phone's music stream: its maximum scales the phone bar, which starts at the current value.
     */
    public void setAudioManger(AudioManager audioManager) {
        this.audioManager = audioManager;
        phoneMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A non-positive maximum leaves the bar as it is and avoids dividing by zero.
        if (phoneMaxVolume > 0) {
            // With a bar max of 100, a stream max of 15 and volume 6: 6 * 100 / 15 = 40; the
            // listener then maps 40 back to 6 and writes it.
            phoneVolumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * phoneVolumeSeekBar.getMax() / phoneMaxVolume);
        }
    }

    /**
     * The TV's volume as it reported it: the TV bar shows current of max.
     */
    public void setVolume(int currentVolume, int maxVolume) {
        defaultVolume = currentVolume;
        tvMaxVolume = maxVolume;
        if (maxVolume > 0) {
            // A TV at 30 of 60 with a bar max of 100 gives progress 50; the listener then sends 60
            // * 50 / 100 = 30 back if a controller is set.
            tvVolumeSeekBar.setProgress(currentVolume * tvVolumeSeekBar.getMax() / maxVolume);
        }
    }

    public void setScreenSize(Point viewSize) {
        // Used as the divisor in every coordinate, so it must be set before the first touch.
        this.viewSize = viewSize;
    }

    public void setRemoteScreenSize(Point remoteSize) {
        // onDown checks this, and gestures are ignored until it is set.
        this.remoteSize = remoteSize;
    }

    public void setMultiActionInter(ActionCallback multiActionListener) {
        // Called when the more row's cut button is pressed.
        this.multiActionListener = multiActionListener;
    }
}
