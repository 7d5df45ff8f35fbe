/*
 * Holds no members; its private constructor prevents instances.
 */
package com.fenrimex.team.lexbst.immanager.business;

public class LoginBusiness  {
    private LoginBusiness(){}
}
