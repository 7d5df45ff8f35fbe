/*
 * Declares an empty class whose instances carry no fields or data.
 */
package com.fenrimex.team.lexbst.ui.event;

public class OnRedRefreshEvent {
}
