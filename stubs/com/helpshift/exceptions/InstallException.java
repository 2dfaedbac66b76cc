// Stand-in for Helpshift (customer support service; the served version lacks classes RDHelper uses).
package com.helpshift.exceptions;

public class InstallException extends Exception {

    public InstallException(String message) {
        super(message);
    }
}
