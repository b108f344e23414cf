package com.obnofen.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches row logos off the UI thread and sets each on its view, unless the view has been
 * recycled for another URL meanwhile.
 */
public class ImageLoader {

	/**
	 * Shared by every loader, so a logo fetched once is not fetched again, even by the adapter of
	 * a later page.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		// Sizes are counted in bytes, so the limit is 4 MiB and not 4 million entries; a 48x48
		// ARGB_8888 logo takes 48*48*4 = 9216 bytes.
		@Override
		protected int sizeOf(String url, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};
	/**
	 * Shared by every loader, so at most three logos download at once.
	 */
	private static final ExecutorService executorService = Executors.newFixedThreadPool(3);

	/** The URL each view wants now; a row bound again replaces its entry. */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// This is recorded before the cache lookup, so a pending fetch for the view's previous URL
		// is no longer set on it.
		imageViews.put(imageView, url);
		Bitmap bitmap = url == null ? null : memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// A null URL still clears the view's entry above, but the view keeps the image it had.
		if (url == null) {
			return;
		}
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap fetched = fetch(url);
				// A failed fetch is not cached, so a later bind tries again.
				if (fetched == null) {
					return;
				}
				memoryCache.put(url, fetched);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// This runs on the main thread and sets the image only if the view still
						// wants this URL.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(fetched);
						}
					}
				});
			}
		});
	}

	private Bitmap fetch(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			InputStream in = connection.getInputStream();
			try {
				// Undecodable data gives null, which is handled as a failed fetch.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				connection.disconnect();
			}
		} catch (Exception e) {
			Log.d("ImageLoader", e.toString());
			return null;
		}
	}
}
