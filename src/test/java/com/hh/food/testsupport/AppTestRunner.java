package com.hh.food.testsupport;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner whose sandbox takes org.apache.http from the served httpclient (android-all's
 * old copies would win otherwise), and which makes sure the back-end stand-in is up.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // Runs once per test class before any test; it returns at once when the server already
        // answers.
        Backend.ensureRunning();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The sandbox then loads org.apache.http from the test classpath instead of instrumenting
        // android-all's copy.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http").build();
    }
}
