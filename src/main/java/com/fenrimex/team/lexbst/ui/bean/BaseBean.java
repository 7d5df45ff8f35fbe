package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : 接口返回的公共结构: code, message 与 info
 */
public class BaseBean<T> {

    private int code;
    private String message;
    private T info;

    public int getCode() { return code; }

    public String getMessage() { return message; }

    public T getInfo() { return info; }
}
