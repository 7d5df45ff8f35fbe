/*
 * Static-only type offering init(Context) and logout(String); its private constructor blocks
 * instantiation.
 */
package com.fenrimex.team.lexbst.immanager.business;

import android.content.Context;

public class TlsBusiness {
    private TlsBusiness(){}

    public static void init(Context context) {
    }

    public static void logout(String user){

    }
}
