/*
 * Empty class without fields or methods; instances carry no data.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.bean;

public class OrderRefundEvent {
}
