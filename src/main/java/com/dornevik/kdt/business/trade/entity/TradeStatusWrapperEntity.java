/*
 * Holder for a type with its current status code and name, filled by its one constructor. toString
 * gives, for example, TradeStatusWrapperEntity{type='a', status='b', title='c'} for the arguments
 * "a", "b", "c".
 */
package com.dornevik.kdt.business.trade.entity;

public class TradeStatusWrapperEntity {

    public String type;

    public String status;//mean current status code

    public String title;//mean current status name

    public TradeStatusWrapperEntity(String type, String status, String title) {
        this.type = type;
        this.status = status;
        this.title = title;
    }

    @Override
    public String toString() {
        return "TradeStatusWrapperEntity{" +
                "type='" + type + '\'' +
                ", status='" + status + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
