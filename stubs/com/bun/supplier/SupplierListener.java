/*
 * Stand-in for the MSA id SDK's interface (not served by any registry): the SDK's own supplier
 * takes one; nothing in this project calls it.
 */
package com.bun.supplier;

public interface SupplierListener {
}
