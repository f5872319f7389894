/*
 * Stand-in for com.android.a.f, a class of an outside library that the release build obfuscated
 * and that cannot be had: one result of the dashboard rules, the card id a() and whether its rule
 * holds, b().
 */
package com.android.a;

public class f {
    private final String id;
    private final boolean holds;

    public f(String id, boolean holds) {
        this.id = id;
        this.holds = holds;
    }

    public String a() {
        return id;
    }

    public boolean b() {
        return holds;
    }
}
