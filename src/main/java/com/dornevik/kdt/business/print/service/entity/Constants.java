/*
 * Namespace holding two empty nested interfaces, AutoPrint and RepeatPrint.
 */
package com.dornevik.kdt.business.print.service.entity;

public interface Constants {
    interface AutoPrint {
    }

    interface RepeatPrint {
    }

}
