/*
 * Stand-in for the MSA id SDK's interface (not served by any registry): what the phone's
 * identifier service hands the listener.
 */
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();
}
