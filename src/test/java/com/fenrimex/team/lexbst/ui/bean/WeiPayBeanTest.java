package com.fenrimex.team.lexbst.ui.bean;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

/** A WeChat pay reply read as the pay screens read it, before its fields go into the pay request. */
public class WeiPayBeanTest {

    @Test
    public void payReplyKeepsThePackageKeyAndTheTimestamp() {
        String reply = "{\"code\":0,\"message\":\"\",\"info\":{\"appid\":\"wx1\",\"partnerid\":\"p1\","
                + "\"prepayid\":\"pre1\",\"noncestr\":\"n1\",\"timestamp\":1700000000,"
                + "\"package\":\"Sign=WXPay\",\"sign\":\"s1\"}}";
        Gson gson = new Gson();
        assertEquals(0, gson.fromJson(reply, RequestBean.class).getCode());
        weiPayBean.InfoBean info = gson.fromJson(reply, weiPayBean.class).getInfo();
        assertEquals("Sign=WXPay", info.getPackageX());
        assertEquals("1700000000", info.getTimestamp() + "");
        assertEquals("pre1", info.getPrepayid());
    }
}
