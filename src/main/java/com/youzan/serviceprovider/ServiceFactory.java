/*
 * Names the entry class scanned for CallService methods and creates the object they run on.
 */
package com.youzan.serviceprovider;

public abstract class ServiceFactory {
    public abstract Class<? extends ServiceEntry> getEntryClass();
    public abstract ServiceEntry createEntry();
}
