/*
 * Changes Robolectric's class loading so that org.apache.http and the stub package are loaded from
 * the ordinary test class path instead of inside the sandbox. With stub left out, the server that
 * AppTest.startServer starts is the same object in every sandbox.
 */
package com.fenlezo.movie;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with org.apache.http taken from httpclient rather than the few legacy classes
 * android-all holds, and the stub server outside the sandbox so that one instance serves all tests.
 */
public class AppTestRunner extends RobolectricTestRunner
{
	public AppTestRunner(Class<?> testClass) throws InitializationError
	{
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method)
	{
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http")
				.doNotAcquirePackage("stub")
				.build();
	}
}
