package com.bun.miitmdid.c.j.b;

import androidx.annotation.Keep;

/**
 * The type of b's static fields e, f and g, which only b's native code fills.
 */
@Keep
public class c {
}
