/*
 * Serves both as a command-line driver and as the shared test setup for RDHelper. main runs the
 * single run test through JUnit, because Robolectric's Android exists only inside its runner. It
 * prints any failure traces and exits with 1 on failure and 0 otherwise. start is also called from
 * RDHelperTest's @Before, so both get the same launch order and device id.
 */
package com.helper;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.internal.FacebookInitProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does Unity's part here, with Robolectric as the Android host: starts the app from its manifest, then reads calls
 * from standard input, one a line (the method's name, then its arguments, separated by tabs), calls RDHelper's
 * public method of that name and argument count, and prints what it returns and each activity it starts. Every
 * message Unity receives and what the stand-ins and the Facebook SDK log is printed as it happens. At the end of
 * input the activity is paused, stopped and destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityMain {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(UnityMain.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Starts the app as Android would: the application, the Facebook SDK's provider, then the main activity. The
     * Facebook SDK logs each app event it creates.
     */
    static ActivityController<RDHelper> start() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.INTERNET);
        // A random UUID without dashes is 32 hex characters; the first 16 are kept, giving a fresh
        // id on every start.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID,
                UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        // The provider is set up before the activity, so the Facebook SDK is initialised by the
        // time RDHelper is created.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        // setup drives create, start, post-create and resume, then makes the activity visible.
        return Robolectric.buildActivity(RDHelper.class).setup();
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        ActivityController<RDHelper> app = start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            // The -1 limit keeps trailing empty fields, so a line ending in a tab passes an empty
            // last argument; the argument count is the field count minus one.
            String[] words = line.split("\t", -1);
            Method method = find(words[0], words.length - 1);
            if (method == null) {
                System.out.println("no public method " + words[0] + " with " + (words.length - 1) + " arguments");
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                String word = words[i + 1];
                // int, double and boolean parameters are parsed from the word; a parameter of any
                // other type receives the word unchanged.
                values[i] = types[i] == int.class ? Integer.valueOf(word) : types[i] == double.class
                        ? Double.valueOf(word) : types[i] == boolean.class ? Boolean.valueOf(word) : word;
            }
            try {
                Object returned = method.invoke(app.get(), values);
                // A void method prints nothing, and a null result prints as null.
                if (method.getReturnType() != void.class) {
                    System.out.println(returned);
                }
                // Work the call posted to the main looper runs first, so its messages print before
                // the next line is read. Only one started intent is taken per call; any others
                // stay queued for later calls.
                shadowOf(Looper.getMainLooper()).idle();
                Intent started = shadowOf(app.get()).getNextStartedActivity();
                if (started != null) {
                    System.out.println("started " + started.getComponent().getClassName());
                }
            } catch (InvocationTargetException e) {
                // A method that throws is reported by its cause, and reading goes on with the next
                // line.
                System.out.println(words[0] + " threw " + e.getCause());
            }
        }
        app.pause().stop().destroy();
    }

    /**
     * Returns the first public method with that name and parameter count, inherited ones included.
     * Among overloads with the same count, the pick follows the order of getMethods, which is
     * unspecified.
     */
    private static Method find(String name, int count) {
        for (Method method : RDHelper.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == count) {
                return method;
            }
        }
        return null;
    }
}
