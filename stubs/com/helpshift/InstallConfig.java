// Stand-in for Helpshift (customer support service; the served version lacks classes RDHelper uses).
package com.helpshift;

public class InstallConfig {

    /**
     * This builder offers no setters, unlike Helpshift's, so every config is the default one.
     */
    public static class Builder {
        public InstallConfig build() {
            return new InstallConfig();
        }
    }
}
