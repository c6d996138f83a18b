package com.br.welviza.bean.entity;

/**
 * Reload the promotional copies.
 */
public class IsFreashEvent1 extends MsgEvent {

    public IsFreashEvent1(boolean msg) {
        super(msg);
    }
}
