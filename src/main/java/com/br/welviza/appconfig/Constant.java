package com.br.welviza.appconfig;

public class Constant {

    // Broadcast actions that make the main screen reload its data.
    public static final String MY_INCOME = "com.br.welviza.MY_INCOME";
    public static final String ORDER_FORM_MANAGE = "com.br.welviza.ORDER_FORM_MANAGE";
    public static final String OTHER = "com.br.welviza.OTHER";
}
