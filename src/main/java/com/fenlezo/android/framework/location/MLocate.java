/*
 * Contract for a location provider that is started with a listener and later stopped.
 */
package com.fenlezo.android.framework.location;

public interface MLocate {

	void startLocate(MLocationListener listener);

	void stopLocate();
}
