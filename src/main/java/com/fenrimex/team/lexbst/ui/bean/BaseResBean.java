/*
 * Generic reply wrapper whose payload of type T sits under res rather than info; code and message
 * are read-only.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : 城市接口返回的公共结构: code, message 与 res
 */
public class BaseResBean<T> {

    private int code;
    private String message;
    private T res;

    public int getCode() { return code; }

    public String getMessage() { return message; }

    public T getRes() { return res; }
}
