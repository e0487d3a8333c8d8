/*
 * doCommand sends raw bytes and returns a SamResult; the setters pick slot and baud.
 */
package cn.zenvavan.pos.sdk;

import cn.zenvavan.service.sam.SamResult;

/**
 * The PSAM card slots.
 */
public interface PsamManager extends Initializer {

    SamResult doCommand(byte[] data);

    void reset();

    void setBaund(String baund);

    void setSelectSlot(byte slot);
}
