// Stand-in for JNLua's LuaState, on LuaJ (pure Java). It keeps JNLua's stack model: a Java
// function called from Lua sees its arguments at 1..n and returns how many values it left on top.
package com.naef.jnlua;

import java.util.ArrayList;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

public class LuaState {

	public static final int REGISTRYINDEX = -10000;

	private final Globals globals = JsePlatform.standardGlobals();
	private final LuaTable registry = new LuaTable();
	private int lastRef = 0;
	private ArrayList<LuaValue> stack = new ArrayList<LuaValue>();

	private LuaValue value(int index) {
		if (index == REGISTRYINDEX)
			return registry;
		int i = index > 0 ? index - 1 : stack.size() + index;
		return i >= 0 && i < stack.size() ? stack.get(i) : LuaValue.NIL;
	}

	private void push(LuaValue value) {
		stack.add(value);
	}

	private LuaValue popValue() {
		return stack.remove(stack.size() - 1);
	}

	public void pop(int count) {
		for (int i = 0; i < count; i++)
			popValue();
	}

	public void pushValue(int index) {
		push(value(index));
	}

	public void pushBoolean(boolean b) {
		push(LuaValue.valueOf(b));
	}

	public void pushString(String s) {
		push(LuaValue.valueOf(s));
	}

	public void newTable() {
		push(new LuaTable());
	}

	/** t[key] = top, where t is the table at index; pops the value. */
	public void setField(int index, String key) {
		LuaValue table = value(index);
		table.set(key, popValue());
	}

	/** Pushes t[key], where t is the table at index. */
	public void rawGet(int index, int key) {
		push(value(index).rawget(key));
	}

	/** Pops the top value into the table at index (the registry) and returns its key, above 0. */
	public int ref(int index) {
		// A nil on top still gets a fresh key here, unlike Lua's luaL_ref, which stores nothing
		// for nil and returns LUA_REFNIL; keys are never reused.
		value(index).rawset(++lastRef, popValue());
		return lastRef;
	}

	public boolean isString(int index) {
		return value(index).isstring();
	}

	public boolean isBoolean(int index) {
		return value(index).isboolean();
	}

	public boolean isFunction(int index) {
		return value(index).isfunction();
	}

	public String toString(int index) {
		LuaValue v = value(index);
		return v.isstring() ? v.tojstring() : null;
	}

	public boolean checkBoolean(int index) {
		return value(index).checkboolean();
	}

	public int checkInteger(int index) {
		return value(index).checkint();
	}

	public String checkString(int index) {
		return value(index).checkjstring();
	}

	public void checkType(int index, LuaType type) {
		if (!type.name().equalsIgnoreCase(value(index).typename()))
			throw new LuaError("bad argument #" + index + " (" + type.name().toLowerCase() + " expected, got " + value(index).typename() + ")");
	}

	/** Adds the functions to the global table of that name, creating it when absent; leaves it on the stack. */
	public void register(String moduleName, NamedJavaFunction[] functions) {
		LuaValue module = globals.get(moduleName);
		if (!module.istable()) {
			module = new LuaTable();
			globals.set(moduleName, module);
		}
		for (NamedJavaFunction function : functions)
			module.set(function.getName(), wrap(function));
		push(module);
	}

	private LuaValue wrap(final NamedJavaFunction function) {
		return new VarArgFunction() {
			@Override
			public Varargs invoke(Varargs args) {
				ArrayList<LuaValue> caller = stack;
				stack = new ArrayList<LuaValue>();
				try {
					for (int i = 1; i <= args.narg(); i++)
						push(args.arg(i));
					int results = function.invoke(LuaState.this);
					return LuaValue.varargsOf(stack.subList(stack.size() - results, stack.size()).toArray(new LuaValue[results]));
				} catch (LuaError e) {
					throw e;
				} catch (RuntimeException e) {
					throw new LuaError(e);
				} finally {
					stack = caller;
				}
			}
		};
	}

	/** Compiles the chunk and pushes it as a function. */
	public void load(String chunk, String chunkName) {
		push(globals.load(chunk, chunkName));
	}

	/** Calls the function below the nargs arguments on top; leaves nresults results. */
	public void call(int nargs, int nresults) {
		LuaValue[] args = new LuaValue[nargs];
		for (int i = nargs - 1; i >= 0; i--)
			args[i] = popValue();
		LuaValue function = popValue();
		Varargs results;
		try {
			results = function.invoke(LuaValue.varargsOf(args));
		} catch (LuaError e) {
			throw new LuaRuntimeException(e.getMessage());
		}
		for (int i = 1; i <= nresults; i++)
			push(results.arg(i));
	}
}
