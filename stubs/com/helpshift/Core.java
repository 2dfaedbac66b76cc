// Stand-in for Helpshift (customer support service; the served version lacks classes RDHelper uses): install checks
// its values and logs under the tag "Helpshift".
package com.helpshift;

import android.app.Application;
import android.util.Log;

import com.helpshift.exceptions.InstallException;

public class Core {

    private static All provider;
    private static boolean installed;

    public static void init(All apiProvider) {
        provider = apiProvider;
    }

    /**
     * The InstallConfig is ignored in this stub, whereas Helpshift's install applies its settings.
     */
    public static void install(Application application, String apiKey, String domain, String appId,
                               InstallConfig config) throws InstallException {
        if (provider == null) {
            throw new InstallException("Core.init was not called");
        }
        if (isEmpty(apiKey) || isEmpty(domain) || isEmpty(appId)) {
            throw new InstallException("apiKey, domain and appId must not be empty");
        }
        installed = true;
        Log.i("Helpshift", "installed " + appId + " at " + domain + " for " + application.getPackageName());
    }

    public static boolean isInstalled() {
        return installed;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
