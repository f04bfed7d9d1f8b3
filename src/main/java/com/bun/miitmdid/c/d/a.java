/*
 * Implements InnerIdSupplier entirely through native methods. The Java side holds the
 * constructor's context in a, plus fields that start as false, empty strings or null; no Java code
 * here assigns those fields later. @Keep holds every name through shrinking, because native code
 * binds to Java members by name and signature. Renaming or removing any member would break that
 * binding.
 */
package com.bun.miitmdid.c.d;

import android.content.Context;

import androidx.annotation.Keep;

import com.bun.supplier.InnerIdSupplier;
import com.bun.supplier.SupplierListener;

@Keep
public class a implements InnerIdSupplier {

    @Keep
    private boolean e = false;

    @Keep
    private String b = "";

    @Keep
    private String c = "";

    @Keep
    private String d = "";

    @Keep
    private Context a;

    @Keep
    private SupplierListener f;

    @Keep
    public a(Context context) {
        this.a = context;
    }

    @Keep
    static native Context access$3200(a supplier);

    @Keep
    static native String access$3300(a supplier, String value);

    @Keep
    static native void access$3400(a supplier);

    @Override
    @Keep
    public native boolean a();

    @Override
    @Keep
    public native boolean isSupported();

    @Override
    @Keep
    public native void a(SupplierListener listener);

    @Override
    @Keep
    public native String getOAID();

    @Override
    @Keep
    public native void shutDown();

    @Override
    @Keep
    public native String getUDID();

    @Override
    @Keep
    public native String getAAID();

    @Override
    @Keep
    public native String getVAID();

    @Keep
    private native void b();
}
