/*
 * Declares a native singleton whose Java side holds only static state: an a supplier, three c
 * values, a HandlerThread and its Handler, four strings, the shared b instance, a flag and a
 * context. Every method is native, so the order of calls and their threading are set there, with
 * callers starting from a(Context). Loading the class runs only h's initializer and needs no
 * native library. A missing library surfaces as UnsatisfiedLinkError at the first native call.
 * @Keep keeps the names the native side binds to.
 */
package com.bun.miitmdid.c.j.b;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.Keep;

import com.bun.miitmdid.c.d.a;

/**
 * All state is static and the constructor is private, so code outside this class gets an instance
 * only through the static native a(Context).
 */
@Keep
public class b {

    @Keep
    private static a d;

    @Keep
    private static c e;

    @Keep
    private static c f;

    @Keep
    private static c g;

    @Keep
    private static HandlerThread i;

    @Keep
    private static Handler j;

    @Keep
    private static String k;

    @Keep
    private static String l;

    @Keep
    private static String m;

    @Keep
    private static String n;

    @Keep
    private static b c;

    @Keep
    private static boolean b;

    /**
     * h is the only static field given a value when the class loads; the others start null or
     * false until assigned.
     */
    @Keep
    private static Object h = new Object();

    @Keep
    private static Context a;

    @Keep
    private b() {
    }

    @Keep
    public static native b a(Context context);

    @Keep
    public static native String a(String key, String defaultValue);

    @Keep
    public native void a(int type, String info);

    @Keep
    private native void b(int type, String info);

    @Keep
    private static native void f();

    @Keep
    public static native void e();

    @Keep
    private static native void a(Context context, int type, String message);

    @Keep
    public native String a();

    @Keep
    public native String a(String name);

    @Keep
    public native boolean b();

    @Keep
    public native String b(String name);

    @Keep
    static native a access$3200();

    @Keep
    static native String access$3300(String value);

    @Keep
    static native Object access$3400();
}
