/*
 * Declares an empty class; its instances carry no fields or data.
 */
package com.fenrimex.team.lexbst.ui.event;

public class EventLocation
{
}
