/*
 * Declares an empty type with no fields or methods.
 */
package com.fenrimex.team.lexbst.ui.activity.envelope.bean;

public class EnvelopeInfoRefreshBean {
}
