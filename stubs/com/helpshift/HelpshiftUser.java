// Stand-in for Helpshift (customer support service; the served version lacks classes RDHelper uses).
package com.helpshift;

public class HelpshiftUser {

    private final String identifier;
    private final String email;

    public HelpshiftUser(String identifier, String email) {
        this.identifier = identifier;
        this.email = email;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getEmail() {
        return email;
    }
}
