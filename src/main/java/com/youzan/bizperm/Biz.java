/*
 * Lists the business lines, each with a lowercase string name returned by getName.
 */
package com.youzan.bizperm;

public enum  Biz {
    CASHIER("cashier"),
    BEAUTY("beauty"),
    RETAIL("retail"),
    WSC("wsc");

    private final String name;

    Biz(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
