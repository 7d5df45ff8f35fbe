/*
 * Holds two strings, taobao and tianmao, each null until set; nothing here checks or converts
 * them.
 */
package com.fenrimex.team.lexbst.ui.activity.commission.bean;

public class VideoBean {

    private String taobao;
    private String tianmao;

    public String getTaobao() {
        return taobao;
    }

    public void setTaobao(String taobao) {
        this.taobao = taobao;
    }

    public String getTianmao() {
        return tianmao;
    }

    public void setTianmao(String tianmao) {
        this.tianmao = tianmao;
    }
}
