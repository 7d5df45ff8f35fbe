/*
 * Pairs two conversation parties with an id, all set at once by the constructor.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * Desc: 组装单个QQ类对象
 */

public class ConductQueeBean {
    /*会话的QQ*/
    private String conduct_o;
    /*被会话的QQ*/
    private String conduct_t;
    /*id*/
    private String id;

    public ConductQueeBean(String conduct_o,String conduct_t,String id){
        this.conduct_o=conduct_o;
        this.conduct_t=conduct_t;
        this.id=id;
    }
    public String getId() { return id;}

    public void setId(String id) { this.id = id; }

    /**
     * getTitle and setTitle read and write conduct_o, and the SecondTitle pair works on conduct_t,
     * so the accessor names do not match the field names.
     */
    public String getTitle() { return conduct_o; }

    public void setTitle(String conduct_o) { this.conduct_o = conduct_o; }

    public String getSecondTitle() { return conduct_t; }

    public void setSecondTitle(String conduct_t) { this.conduct_t = conduct_t; }

}
