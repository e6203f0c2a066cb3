package com.minenia.emoji.network;

/**
 * The server answers every request with a code (1 for success) and its data.
 */
public class BaseBean<T> {
    private int code;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
