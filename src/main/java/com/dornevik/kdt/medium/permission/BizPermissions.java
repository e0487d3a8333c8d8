/*
 * Nests one empty interface per business area (orders, stock, members and others) under a single
 * type; none of them declares any member.
 */
package com.dornevik.kdt.medium.permission;

public interface BizPermissions {

    interface Order {

    }

    interface Settings {
    }

    interface ShoppingGuide {
    }

    interface Stock {
    }

    interface Message {
    }

    interface Data {
    }

    interface Asset {
    }

    interface Account {
    }

    interface Cashier {
    }

    interface Expenses {
    }

    interface Shop {
    }

    interface Goods {
    }

    interface Member {
    }

    interface OnlineShop {
    }
}
