/*
 * Runs doWork repeatedly on its own thread, sleeping a fixed interval between calls, until
 * stopLoop clears the running flag. Use startLoop to begin, since it creates the lock that run
 * synchronizes on and sets the 1000 ms interval before the thread starts.
 */
package com.zalritix.videoplus.client.screenmoving.utils;

import android.util.Log;

/**
 * 循环中的子线程Thread
 */
public abstract class LoopThread extends Thread {
    public final String TAG = LoopThread.class.getSimpleName();

    public boolean flag = false;
    private Object lock = null;

    private int interval = 0;

    private volatile boolean running = false;

    public final synchronized void startLoop() {
        Log.d(TAG, "startThread() start");
        running = true;
        lock = new Object();
        flag = true;
        interval = 1000;
        // A Thread can be started only once, so calling startLoop a second time throws
        // IllegalThreadStateException.
        super.start();
        Log.d(TAG, "startThread() end");
    }

    public final synchronized void stopLoop() {
        Log.d(TAG, "stopThread() start");
        // The loop sees this only at its next check, so one doWork call and its sleep may still
        // finish after stopLoop returns.
        running = false;
        flag = false;
        Log.d(TAG, "stopThread() end");
    }

    @Override
    public void run() {
        Log.d(TAG, "run() start");
        try {
            Log.d(TAG, "run() mFlag = " + flag);
            while (running) { // 自己模拟执行一个线程服务，循环执行上面流程
                synchronized (lock) {
                    if (!flag) {
                        try {
                            lock.wait(); // 使生产线程阻塞等待
                        } catch (Exception e) {
                            Log.v(TAG, "run() fails");
                        }
                    }
                }
                doWork();

                try {
                    if (interval > 0) {
                        Thread.sleep(interval);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "run() end");
    }

    protected abstract void doWork();//需要在循环中做的工作
}
