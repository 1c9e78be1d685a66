/*
 * Message set once by its constructor; receivers tell events apart by code and may read the text
 * mes.
 */
package com.velletia.inquirewordcan.adapter;

/**
 * EventBus message: a code saying what happened, plus an optional text and object.
 */
public class Evenbus {
    private int code;
    private String mes;
    private Object obj;

    public Evenbus(int code, String mes, Object obj) {
        this.code = code;
        this.mes = mes;
        this.obj = obj;
    }

    public int getCode() {
        return code;
    }

    public String getMes() {
        return mes;
    }
}
