/*
 * Declares empty nested Key and Value interfaces inside EventDevice; nothing implements them here.
 */
package com.dornevik.kdt.business.print;

public interface EventDevice {

    interface Key {
    }

    interface Value {

    }
}
