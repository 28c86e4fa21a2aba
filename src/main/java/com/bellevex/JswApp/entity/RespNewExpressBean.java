/*
 * Nests the newest shipment as data, then its order, then the order items, each reached only
 * through getters. No setters or constructors are declared and no field is initialized, so each
 * reference getter returns null, and getCode 0, unless the fields are filled by reflection.
 */
package com.bellevex.JswApp.entity;

import java.util.List;

/** The newest shipment of the user's orders: its order, status ("0".."7") and last message. */
public class RespNewExpressBean {
    private int code;
    private String message;
    private Data data;

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public Data getData() { return data; }

    public static class Data {
        private String orderId;
        private String expressStatus;
        private String expressMsg;
        private Order order;

        public String getOrderId() { return orderId; }
        public String getExpressStatus() { return expressStatus; }
        public String getExpressMsg() { return expressMsg; }
        public Order getOrder() { return order; }

        public static class Order {
            private List<OrderItem> orderItemList;

            /**
             * Can return null, so reaching an item's picture means null-checking data, order and
             * this list in turn.
             */
            public List<OrderItem> getOrderItemList() { return orderItemList; }

            public static class OrderItem {
                private String productSkuPicture;

                public String getProductSkuPicture() { return productSkuPicture; }
            }
        }
    }
}
