package com.zenvitec.buzzad.network;

/**
 * The server's response envelope: {"code": int, "message": str, "result": json}. result holds
 * the raw JSON text of the result field.
 */
public class DefaultHttpResponse {
    public int code;
    public String message;
    public String result;
}
