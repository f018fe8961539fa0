// Stand-in for Corona's CoronaRuntimeListener: the runtime's lifecycle events.
package com.ansca.corona;

public interface CoronaRuntimeListener {

	void onLoaded(CoronaRuntime runtime);

	void onStarted(CoronaRuntime runtime);

	void onSuspended(CoronaRuntime runtime);

	void onResumed(CoronaRuntime runtime);

	void onExiting(CoronaRuntime runtime);
}
