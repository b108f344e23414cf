/*
 * Names the HTTP methods a request can be tagged with.
 */
package com.obnofen.httprequests;

public enum RequestType {
	Get, 
	Post,
	Put,
	Delete;
}
