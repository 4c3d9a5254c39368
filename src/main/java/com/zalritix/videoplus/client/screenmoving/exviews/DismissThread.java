/*
 * Closes a DialogHolder's dialog on a background thread about one second after start; an interrupt
 * cuts the wait short, but the dialog is still dismissed.
 */
package com.zalritix.videoplus.client.screenmoving.exviews;

final class DismissThread extends Thread {
    final DialogHolder holder;

    DismissThread(DialogHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        // 休眠1秒
        try {
            sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.holder.dismissDialog();
    }
}
