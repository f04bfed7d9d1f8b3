/*
 * Stand-in for the MSA id SDK's interface (not served by any registry): the callback that
 * MdidSdkHelper.InitSdk answers.
 */
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier idSupplier);
}
