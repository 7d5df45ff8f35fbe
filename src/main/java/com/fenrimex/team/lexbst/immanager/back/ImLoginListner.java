/*
 * Callback pair reporting when the IM connection is established or lost.
 */
package com.fenrimex.team.lexbst.immanager.back;

public interface ImLoginListner {

    void onConnected();

    void onDisConnected();
}
