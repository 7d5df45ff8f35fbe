/*
 * Declares an empty type with no fields or methods; it holds no data.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

public class PreferredVideoBean {
}
