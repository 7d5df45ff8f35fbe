/*
 * Generic response holder whose info payload takes the type argument T, so one class serves any
 * payload shape; order_id reads 0 when absent.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : 编辑信息接口返回的结构: code, message, info 与 order_id
 */
public class EditInfoBaseBean<T> {

    private int code;
    private String message;
    private T info;
    private int order_id;

    public int getCode() { return code; }

    public String getMessage() { return message; }

    public T getInfo() { return info; }

    public int getOrder_id() { return order_id; }
}
