package com.elvatro.framework.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class DispatchHandler extends Handler
{

	final MessageDispatchCore core;
	
	DispatchHandler(MessageDispatchCore core, Looper looper){
		super(looper);
		this.core = core;
		}
	
	
	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		core.onMessage(message);
	}
}
