/*
 * Completes a background image download started by ImageLoader.download. On success the response
 * body is written to the loader's disk cache under the requested url. A failure is only logged,
 * and a null response or body is ignored.
 */
package com.zenratra.utils;

import com.zenratra.utils.net.HttpCallback;
import com.zenratra.utils.net.HttpRequest;
import com.zenratra.utils.net.HttpResponse;

import java.io.IOException;

class ImageDownloadCallback implements HttpCallback {
	final String url;
    final ImageLoader imageLoader;

    ImageDownloadCallback(ImageLoader imageLoader, String url){
        this.imageLoader = imageLoader;
        this.url = url;
    }
	@Override
	public void onFailure(HttpRequest request, IOException e) {
		Logger.logError("download failed" + url, e);
	}

	@Override
	public void onResponse(HttpResponse response) {
		if(response == null){
			return;
		}
		byte[] data = response.body;
		if(data == null){
			return;
		}
		imageLoader.diskCache.save(url, data);
	}

}
