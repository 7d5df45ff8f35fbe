/*
 * Declares an empty type with no fields or methods, usable only as a marker.
 */
package com.fenrimex.team.lexbst.ui.activity.citycar.activity.bean;

public class CarPublishEvent {
}
