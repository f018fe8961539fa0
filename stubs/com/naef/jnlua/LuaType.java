// Stand-in for JNLua's LuaType: the Lua value types that the code checks, named as Lua's type()
// names them.
package com.naef.jnlua;

public enum LuaType {
	FUNCTION
}
