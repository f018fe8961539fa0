/*
 * Exposes one Lua function, registerInstall, which reads an app id from its first argument and
 * passes it with the held activity to the Facebook SDK's asynchronous install publishing.
 */
package br.com.draderex.tpnlibrary;

import android.app.Activity;

import com.facebook.Settings;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class TPNFacebook {

	private Activity ac;
	
	public TPNFacebook(Activity ac) {
		this.ac = ac;
	}
	
	public class registerInstallFunction implements NamedJavaFunction {

		@Override
		public String getName() {
			return "registerInstall";
		}

		@Override
		public int invoke(LuaState L) {
			String app_id = L.checkString(1);
			
			Settings.publishInstallAsync(ac, app_id);
			
			// Nothing is returned to Lua.
			return 0;
		}
		
	}

}
