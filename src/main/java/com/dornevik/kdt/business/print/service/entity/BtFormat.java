/*
 * Groups empty nested interfaces for content type, font size, typeface and position.
 */
package com.dornevik.kdt.business.print.service.entity;

public interface BtFormat {
    interface ContentType {
    }

    interface FontSize {
    }

    interface TypeFace {
    }

    interface Position {
    }
}
