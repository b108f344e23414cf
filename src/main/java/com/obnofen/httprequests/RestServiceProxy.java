/*
 * Fetches a URL with an Apache HttpClient GET and turns the JSON body into T through
 * JsonSerializer. Both Get overloads build an HttpGet, pass it to executeRequest, and catch
 * timeout, parse and I/O failures instead of rethrowing them, logging all but socket timeouts.
 * After a failure the body stays an empty string, which Gson reads as null, so callers get null
 * both when the request fails and when the body does not parse.
 */
package com.obnofen.httprequests;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class RestServiceProxy<T> implements IRestServiceProxy<T>{
	public RestServiceProxy(){}
	Context context;
	
	public RestServiceProxy(Context context){
		this.context = context;
	}
	
	/**
	 * A new client is built per request; connecting and each wait for data time out after ten
	 * seconds.
	 */
	private String executeRequest(HttpUriRequest request, RequestType requestType) throws ParseException, IOException{
		
		HttpParams httpParameters = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParameters,HttpVersion.HTTP_1_1);		
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);		
		
		   
	        // Asks for JSON and labels the request as JSON.
	        request.setHeader("Accept","application/json");
	        request.setHeader("Content-Type", "application/json");	
	        Log.d("Exception",request.toString());
		HttpResponse response = httpclient.execute(request);
		// The status code is only logged; an error response's body is still returned and parsed
		// like any other.
		Log.d("code",String.valueOf(response.getStatusLine().getStatusCode()));
		HttpEntity entity = response.getEntity();
	        
		// Reads the whole response body into one string.
		return EntityUtils.toString(entity);
	}
	
	@Override
	public T Get(String url, Class<?> typeOfResponse) {
		
		

		// Kept empty when the request throws, so the deserializer below yields null.
		String result = "";
		try{
			 	HttpGet request = new HttpGet(url);
			 	result = executeRequest(request, RequestType.Get);		
			
			}
		catch (ConnectTimeoutException e) {
		
			Log.d("Exception", e.toString());
			 }
		catch (SocketTimeoutException e) {
		                   
		             }
		catch (ParseException e){
			Log.d("Exception",e.toString());
		}
		catch (IOException e){
			Log.d("Exception",e.toString());
		}
		// Deserialized into the class passed; a body that is not JSON of it gives null.
		JsonSerializer<T> serializer =new JsonSerializer<T>();
		return serializer.Deserialize(result, typeOfResponse);
	}

	@Override
	public T Get(String url, TypeToken<T> typeToken) {
		
		

		// Same empty default as the other overload, so a failed request yields null.
		String result = "";
		try{
			 	HttpGet request = new HttpGet(url);
			 	 result = executeRequest(request, RequestType.Get);		
			 
			 	
			}
		catch (ConnectTimeoutException e) {
		
			Log.d("Exception", e.toString());
			 }
		catch (SocketTimeoutException e) {
		                   
		             }
		catch (ParseException e){
			Log.d("Exception",e.toString());
		}
		catch (IOException e){
			Log.d("Exception",e.toString());
		}
		JsonSerializer<T> serializer =new JsonSerializer<T>();
		// The TypeToken keeps generic arguments of T for Gson; failures give null.
		return serializer.Deserialize(result, typeToken);
	
	}

}
