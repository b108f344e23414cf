/*
 * Declares GET calls that fetch a URL and return its JSON as T.
 */
package com.obnofen.httprequests;

import com.google.gson.reflect.TypeToken;

public interface IRestServiceProxy<T>{
	T Get(String url, Class<?> typeOfResponse);
	T Get(String url, TypeToken<T> typeOfResponse);
	}
