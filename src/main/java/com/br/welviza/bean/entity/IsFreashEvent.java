/*
 * The flag is set once in the constructor and stays fixed, since MsgEvent keeps it final.
 */
package com.br.welviza.bean.entity;

/**
 * Reload the messages.
 */
public class IsFreashEvent extends MsgEvent {

    public IsFreashEvent(boolean msg) {
        super(msg);
    }
}
