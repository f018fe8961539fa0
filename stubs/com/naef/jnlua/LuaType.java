// Stand-in for JNLua's LuaType: the Lua value types, named as Lua's type() names them.
package com.naef.jnlua;

public enum LuaType {
	NIL, BOOLEAN, NUMBER, STRING, TABLE, FUNCTION, USERDATA, THREAD
}
