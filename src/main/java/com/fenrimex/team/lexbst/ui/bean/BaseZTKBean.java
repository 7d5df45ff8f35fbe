package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : 折淘客接口返回的公共结构: status 与 content
 */
public class BaseZTKBean<T> {

    private int status;
    private T content;

    public int getStatus() { return status; }

    public T getContent() { return content; }
}
