/*
 * Receives BstRequestClient outcomes on its Handler's thread: reply text, completion, or failure.
 */
package com.fenrimex.team.lexbst.utils.netutil;

public interface RequestCallBack {
    void onResponse(String result);
    void finish();

    void failed(Exception e);
}
