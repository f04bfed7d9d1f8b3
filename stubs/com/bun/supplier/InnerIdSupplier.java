/*
 * Stand-in for the MSA id SDK's interface (not served by any registry): the members that the
 * SDK's own supplier, com.bun.miitmdid.c.d.a, implements.
 */
package com.bun.supplier;

public interface InnerIdSupplier extends IdSupplier {
    boolean a();

    boolean isSupported();

    void a(SupplierListener listener);

    void shutDown();

    String getUDID();

    String getAAID();

    String getVAID();
}
