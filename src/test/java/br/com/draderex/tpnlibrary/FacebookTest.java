/*
 * Checks that TPNFacebook.registerInstall publishes an install for the app id it is given, read
 * from the Facebook log tag.
 */
package br.com.draderex.tpnlibrary;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class FacebookTest extends LuaApp {

	@Test
	public void registerInstallReportsTheInstallForTheAppId() {
		lua("TPNFacebook.registerInstall('1234567890')");
		assertEquals("install published for app id 1234567890", ShadowLog.getLogsForTag("Facebook").get(0).msg);
	}
}
