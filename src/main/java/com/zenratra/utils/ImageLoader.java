/*
 * Loads images by url into an on-disk cache whose file names are the md5 of the url. display shows
 * a cached file at once; otherwise it starts an ImageLoadTask thread that fetches the bytes,
 * decodes them, saves them and posts the bitmap to the main thread through UiHandler. download
 * only fills the cache, using HttpClient.getAsync with an ImageDownloadCallback. setCacheDir must
 * be called before any of these, since every cache path is built from it.
 */
package com.zenratra.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenratra.utils.net.HttpClient;
import com.zenratra.utils.net.HttpRequest;
import com.zenratra.utils.net.HttpResponse;

import java.io.File;
import java.io.FileOutputStream;

public class ImageLoader {

    private static ImageLoader instance;
    DiskCache diskCache = new DiskCache();

    /**
     * Creates the shared instance on the first call.
     */
    public static ImageLoader getInstance(){
        if(instance == null){
            instance = new ImageLoader();
        }
        return instance;
    }


    public Bitmap getBitmap(String url) {
        if(TextUtils.isEmpty(url)){
            return null;
        }
        return diskCache.decodeBitmap(url);
    }

    private static String cacheDirPath;

    /**
     * The md5 of the url is appended straight onto this string, so the path must end with a
     * separator; with "/cache/img/" a file lands at /cache/img/<md5>.
     */
    public void setCacheDir(String cachePath){
        cacheDirPath = cachePath;
    }

    static String getCacheDir(){
        return cacheDirPath;
    }

    /**
     * Skips the request when the file already exists; nothing tracks requests in progress, so
     * repeated calls before the file appears each start a request.
     */
    public void download(String url){
        if(!diskCache.exists(url)){
            HttpClient.getAsync(new HttpRequest(url), new ImageDownloadCallback(this, url));
        }
    }

    public boolean isCached(String url){
        return !TextUtils.isEmpty(url) && diskCache.exists(url);
    }

	public void display(String url, ImageView imageView) {
		if(TextUtils.isEmpty(url) || imageView == null || diskCache == null){
			return;
		} else {
            if(diskCache.exists(url)){
                imageView.setImageBitmap(diskCache.decodeBitmap(url));
            } else {
                // Not cached yet: load it on a background thread
                ImageLoadTask task = new ImageLoadTask(imageView,
                        url);
                task.start();
            }
        }
    }

    class DiskCache {
        void save(String url, byte[] data){
            // Cache keys are the md5 of the whole url, so urls sharing a final segment keep
            // their own files.
            String file_url = getCacheDir() + Md5Util.md5(url);
            if(Logger.isDebug()){
                Logger.logInfo("put image url=" + file_url);
            }
            // Write to a temp file first, then rename it into place
            String file_temp = file_url + "_temp";
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file_temp);
                fos.write(data);
                fos.flush();
            } catch (Exception ex) {
                Logger.logError("put image error", ex);
                // a partly written temp file is not moved into the cache
                new File(file_temp).delete();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception ex) {

                    }
                }
            }

            File file = new File(file_temp);
            // After a failed write the temp file has been deleted, so nothing is renamed and the
            // cache entry stays absent.
            if (file.exists() && file.isFile()) {
                File out = new File(file_url);
                file.renameTo(out);
            }
        }

        Bitmap decodeBitmap(String url){
            if (!exists(url)) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap ret = null;

            // RGB_565 uses two bytes per pixel instead of four, which halves memory but drops
            // alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            String file_url = getCacheDir() + Md5Util.md5(url);

            try {
                ret = BitmapFactory.decodeFile(file_url, options);
            } catch (Exception ex) {
                Logger.logError("get image error", ex);
            }
            return ret;
        }
        boolean exists(String url){
            String file_url = getCacheDir() + Md5Util.md5(url);
            File file = new File(file_url);
            return file.exists();
        }
    }


	/**
	 * One thread is started per uncached display call; it does not check the disk cache again.
	 */
	class ImageLoadTask extends Thread {

        ImageView view;
        String url;
        /**
         * Bound to the main looper so that setImageBitmap runs on the UI thread.
         */
        Handler handler = new UiHandler(this, Looper.getMainLooper());
        ImageLoadTask(ImageView imageView, String imageUrl) {
            super();
            view = imageView;
            url = imageUrl;
            // The tag records which url the view expects; UiHandler drops the bitmap if a later
            // call has retagged the view.
            imageView.setTag(imageUrl);
        }

        private Bitmap bitmap;

        @Override
        public void run() {
            super.run();
			Message message;
			HttpRequest request;
			HttpResponse response;
            try {
                request = new HttpRequest(url);
                response = HttpClient.get(request);
                byte[] data = response.body;
                // A null response or body throws here and is caught below, so nothing is cached or
                // shown.
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                diskCache.save(url, data);

                message = Message.obtain();
                message.obj = bitmap;
                handler.sendMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
