// Stand-in for Helpshift (customer support service; the served version lacks classes RDHelper uses).
package com.helpshift.delegate;

public enum AuthenticationFailureReason {
    AUTH_TOKEN_NOT_PROVIDED,
    INVALID_AUTH_TOKEN
}
