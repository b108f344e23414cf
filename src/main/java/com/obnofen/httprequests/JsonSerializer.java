package com.obnofen.httprequests;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Thin wrapper that makes a new Gson for each call.
 */
public class JsonSerializer<T>{
	public JsonSerializer(){
	
	}
public String Serialize(Object objectToSerialize){
		
		Gson gson =new Gson();
		return gson.toJson(objectToSerialize);	
		
	}
// Always deserializes into a raw ArrayList, whatever type is requested
public T Deserialize(String jsonString,Class<?> typeOfReturnValue){
		
		Gson gson =new Gson();
		
		Type collectionType =  TypeToken.get(new ArrayList<T>().getClass()).getType(); 
		return (T) gson.fromJson(jsonString,collectionType);
		
	}
/**
 * Any parse failure is swallowed and yields null, and an empty string also gives null.
 */
public T Deserialize(String jsonString,TypeToken<T> typeToken){
	
	
	T model = null;
	try{
		Gson gson =new Gson();		
		model = gson.fromJson(jsonString, typeToken.getType());
			 
		
	}
	catch(Exception ex){}
	return (T) model;
}
}
