/*
 * Holder class whose private constructor blocks instantiation from outside.
 */
package com.fenrimex.team.lexbst.immanager.model;

/**
 * 消息工厂
 */
public class MessageFactory {

    private MessageFactory() {
    }
}
