/*
 * A JUnit RunListener that installs a permissive SecurityManager when the run starts and removes
 * it when the run ends.
 */
package com.example.teste;

import java.security.Permission;
import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * Test host part: the app ends its process with System.exit (MainActivity.onDestroy, MAIN_DESTROY),
 * which would end the test JVM. While the tests run, an exit is refused with a SecurityException
 * and its status is kept in the system property PROPERTY (seen from every class loader).
 */
public class ExitGuard extends RunListener {
    public static final String PROPERTY = "teste.exit.status";

    @Override
    public void testRunStarted(Description description) {
        System.setSecurityManager(new SecurityManager() {
            // Both checkPermission overloads allow everything, so the only check this manager
            // changes is the one for exit.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // The status is stored before throwing, so a test can read the exit code even
                // though the exit call never returns normally.
                System.setProperty(PROPERTY, Integer.toString(status));
                throw new SecurityException("exit(" + status + ") refused in tests");
            }
        });
    }

    @Override
    public void testRunFinished(Result result) {
        // Removing the manager needs the setSecurityManager permission, which the installed
        // manager grants.
        System.setSecurityManager(null);
    }
}
