// Stand-in for Helpshift (customer support service; the served version lacks classes RDHelper uses).
package com.helpshift;

public class All {

    private static final All INSTANCE = new All();

    public static All getInstance() {
        return INSTANCE;
    }
}
