// Stand-in for JNLua's LuaRuntimeException: a Lua error that reached Java through LuaState.call.
package com.naef.jnlua;

public class LuaRuntimeException extends RuntimeException {

	public LuaRuntimeException(String message) {
		super(message);
	}
}
