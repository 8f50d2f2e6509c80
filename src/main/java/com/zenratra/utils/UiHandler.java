package com.zenratra.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

class UiHandler extends Handler {
	final ImageLoader.ImageLoadTask task;

	UiHandler(ImageLoader.ImageLoadTask task, Looper looper){
		super(looper);
		this.task = task;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// Only set the bitmap if the view still belongs to this url
		if(task.view != null && !TextUtils.isEmpty(task.url) && task.view.getTag().equals(task.url)
        ){
			task.view.setImageBitmap((Bitmap) msg.obj);
		}
	}
}
