/*
 * Empty class with no fields, methods or constructor of its own.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.bean;

public class LiveMessageBean {
}
