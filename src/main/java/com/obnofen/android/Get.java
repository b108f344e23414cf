package com.obnofen.android;

import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Reports a click: sends a GET to the given URL and ignores the answer; a failure is only logged.
 */
public class Get extends AsyncTask<String, Void, Void> {

	@Override
	protected Void doInBackground(String... urls) {
		try {
			// Only urls[0] is sent; consuming the body releases the connection.
			new DefaultHttpClient().execute(new HttpGet(urls[0])).getEntity().consumeContent();
		} catch (Exception e) {
			Log.d("Get", e.toString());
		}
		return null;
	}
}
