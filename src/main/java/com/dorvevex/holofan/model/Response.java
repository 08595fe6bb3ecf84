/*
 * Generic holder in which T is the payload type each call expects in data.
 */
package com.dorvevex.holofan.model;

/**
 * Envelope of the vendor API answers: {"code":1,"msg":"","data":...}, where code 1 means success.
 */
public class Response<T> {
    public int code;
    public String msg;
    public T data;
}
