/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

public class RefreshEvent {
}
