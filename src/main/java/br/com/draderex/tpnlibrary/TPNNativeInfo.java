/*
 * Returns to Lua the JVM's http.agent system property as one string value, or an empty string when
 * the property is unset.
 */
package br.com.draderex.tpnlibrary;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class TPNNativeInfo {

	public class getUserAgentFunction implements NamedJavaFunction {

		@Override
		public String getName() {

			return "getUserAgent";
		}

		@Override
		public int invoke(LuaState L) {
			 String userAgent = System.getProperty("http.agent");
			 if(userAgent!=null){
			 	L.pushString(userAgent);
			 }else
				 L.pushString("");
			// One result is pushed on both paths.
			return 1;
		}
	}

}
