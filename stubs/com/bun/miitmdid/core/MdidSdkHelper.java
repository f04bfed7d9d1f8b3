/*
 * Stand-in for the MSA id SDK's entry and the phone's identifier service (not served by any
 * registry). The stand-in phone's OAID is the system property msa.oaid; without it the phone
 * answers as one that lacks the service.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.text.TextUtils;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MdidSdkHelper {
    /**
     * Returns void here, while the MSA SDK's InitSdk returns an int result code.
     */
    public static void InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        final String oaid = System.getProperty("msa.oaid");
        if (!isGetOAID || TextUtils.isEmpty(oaid)) {
            listener.OnSupport(false, null);
            return;
        }
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }
        });
    }
}
