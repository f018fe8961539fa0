// Stand-in for JNLua's NamedJavaFunction (JNLua is native code that no registry serves here).
package com.naef.jnlua;

public interface NamedJavaFunction {

	String getName();

	/** Sees its arguments at 1..n and returns how many values it left on top of the stack. */
	int invoke(LuaState luaState);
}
