/*
 * Wraps Gson to write objects as JSON text and to read JSON text back as T, returning null instead
 * of throwing when reading fails.
 */
package com.obnofen.httprequests;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;


public class JsonSerializer<T>{
	public JsonSerializer(){
	
	}
public String Serialize(Object objectToSerialize){
		
		Gson gson =new Gson();
		return gson.toJson(objectToSerialize);	
		
	}
// Deserializes into the requested class; a parse failure gives null, as in the overload below
public T Deserialize(String jsonString,Class<?> typeOfReturnValue){
		
		Gson gson =new Gson();
		
		try{
		// Gson returns an instance of the class passed; the cast to T is unchecked.
		return (T) gson.fromJson(jsonString,typeOfReturnValue);
		}
		catch(Exception ex){ return null; }
		
	}
/**
 * The TypeToken form carries generic arguments, such as a list's element type, that a plain Class
 * cannot.
 */
public T Deserialize(String jsonString,TypeToken<T> typeToken){
	
	
	// Stays null if parsing throws.
	T model = null;
	try{
		Gson gson =new Gson();		
		model = gson.fromJson(jsonString, typeToken.getType());
			 
		
	}
	catch(Exception ex){}
	return model;
}
}
