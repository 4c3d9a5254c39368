package com.elvatro.framework.http;

import android.util.Log;

/**
 * A thread that calls doWork repeatedly and sleeps the given interval between calls until stopLoop
 * is called.
 */
public abstract class LoopThread extends Thread{
	private volatile boolean running = false;
	private volatile boolean working = false;
	private int intervalMillis = 0; // 单位 毫秒
	private final String tag = LoopThread.class.getSimpleName(); // 标签

	/**
	 * 开始循环
	 */
	public final synchronized void startLoop(int millis){
		Log.d(tag, "startThread() start");
		running = true;
		working = true;
		this.intervalMillis = millis; 
		// Thread.start throws if it is called twice, so startLoop can be used only once per
		// instance.
		super.start();
		Log.d(tag, "startThread() end");
	} // end of startLoop
	
	/**
	 * 停止循环
	 */
	public final synchronized void stopLoop(){
		Log.d(tag, "stopThread() start");
		running = false;
		working = false;
		Log.d(tag, "stopThread() end");
	} // end of stopLoop
	
	@Override
	public void run() {
		Log.d(tag, "run() start");
		try
		{
			// stopLoop takes effect only after the current doWork call and sleep finish, because
			// the flags are read once per loop.
			while(running)
			{
				if(working)
					doWork();
				try
				{
					// An interval of zero or less makes the loop spin with no pause.
					if(intervalMillis>0)
						Thread.sleep(intervalMillis); // 每次循环间隔intervalMillis毫秒
					// end of if
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				} // end of try-catch
			} // end of while
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		} // end of try-catch
		Log.d(tag, "run() end");
	} // end of run
	
	protected abstract void doWork();
} // end of LoopThread
