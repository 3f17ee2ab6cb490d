package com.ralrito.longjiu_kehu;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import server.BackendServer;

/**
 * Starts the backend replacement once, before the first App is created, and points the app at it
 * (Constants.BASE_URL reads "base_url"). The server and this class stay outside Robolectric's
 * sandbox so that tests see the one running server.
 */
public class AppTestRunner extends RobolectricTestRunner {
    private static BackendServer server;

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        server();
    }

    public static synchronized BackendServer server() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("base_url", server.baseUrl());
            // Retrofit hands its answers to the main looper only on Dalvik, as on a device.
            System.setProperty("java.vm.name", "Dalvik");
        }
        return server;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(AppTestRunner.class.getName())
                .doNotAcquirePackage("server")
                .build();
    }
}
