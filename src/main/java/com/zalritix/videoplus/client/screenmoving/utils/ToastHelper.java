/*
 * Shows two kinds of toast from static shared state: a loading toast whose custom view is inflated
 * from album_screencast_loading, and a plain text toast reused across calls so a new message
 * replaces the text already showing. showLoadingDialog works directly on the calling thread.
 * showToast can be called from any thread, because it hands the work to the main looper, and
 * toastInstance is only read and written there under toastLock.
 */
package com.zalritix.videoplus.client.screenmoving.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalritix.videoplus.client.jstp.R;

public final class ToastHelper {
    /**
     * Shared text toast, created by the first showToast and only updated by later calls.
     */
    static Toast toastInstance;
    private static Toast loadingToast;
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whatever thread
     * posted it.
     */
    static Handler mainHandler;
    static Object toastLock;

    static {
        loadingToast = null;
        toastInstance = null;
        mainHandler = new Handler(Looper.getMainLooper());
        toastLock = new Object();
    }

    /**
     * Inflates and shows without posting, so it must run on a thread that may touch views.
     * loadingToast is created once with the first caller's context; later calls only swap in a
     * freshly inflated view with the new image and text.
     */
    public static void showLoadingDialog(final Context context, final int loadingImgResId, final int loadingTextResId) {
        final View loadingView = LayoutInflater.from(context).inflate(R.layout.album_screencast_loading, null);
        ((ImageView) loadingView.findViewById(R.id.popupwindow_castscreen_loading_img)).setBackgroundResource(loadingImgResId);
        ((TextView) loadingView.findViewById(R.id.popupwindow_castscreen_loading_text)).setText(
                context.getResources().getText(loadingTextResId).toString());
        if (loadingToast == null) {
            loadingToast = new Toast(context);
        }
        loadingToast.setView(loadingView);
        // 0 is Toast.LENGTH_SHORT.
        loadingToast.setDuration(0);
        // 17 = Gravity.CENTER
        loadingToast.setGravity(17, 0, 0);
        loadingToast.show();
    }

    public static void showToast(final Context context, final String message) {
        // The short-lived thread only posts to mainHandler; the message and context are captured
        // for the posted runnable.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                // The toast itself is always shown from the main thread, reusing a single instance
                ToastHelper.mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        // Serializes the check-then-create on the shared toast.
                        synchronized (ToastHelper.toastLock) {
                            if (ToastHelper.toastInstance != null) {
                                ToastHelper.toastInstance.setText(message);
                                ToastHelper.toastInstance.setDuration(0);
                            } else {
                                // The first caller's context is kept for every later message.
                                ToastHelper.toastInstance = Toast.makeText(context, message, 0);
                            }
                            ToastHelper.toastInstance.show();
                        }
                    }
                });
            }
        }).start();
    }
}
