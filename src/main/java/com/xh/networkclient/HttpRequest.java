package com.xh.networkclient;

/** HTTP request facts shared by the app's requests. */
public class HttpRequest {
    public enum RequestMethod {
        GET, POST, PUT, DELETE, PATCH
    }
}
