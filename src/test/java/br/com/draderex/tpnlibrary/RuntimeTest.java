/*
 * Checks that loading the app installs the expected Lua modules and functions, and that
 * TPNNativeInfo.getUserAgent reads the http.agent system property. The module check runs entirely
 * in Lua and returns the missing names as one string, so a failing assertion lists exactly which
 * ones are absent.
 */
package br.com.draderex.tpnlibrary;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RuntimeTest extends LuaApp {

	@Test
	public void loadRegistersEveryModuleWithItsFunctions() {
		// These function names are shared by TPNSmaato, TPNFlurryAds, TPNAmazonAds, TPNMMedia and
		// TPNJumpTap. The last two also expect registerFakeSuspend.
		String banners = "init registerAdsLoadedCallback registerDidClickCallback registerDidCloseCallback showInterstitial cacheInterstitial interstitialEnabled showBanner hideBanner setAutorefresh";
		// Each name list is split on whitespace with gmatch('%S+'). "Module.name" is collected
		// whenever the global is not a table or the entry is not a function. For example, a
		// missing TPNFacebook yields "TPNFacebook.registerInstall".
		String missing = lua("local modules = {"
				+ "TPNChartboost = 'init showInterstitial registerDidClickCallback registerDidCloseCallback registerAdsLoadedCallback cacheInterstitial showMoreGames interstitialEnabled',"
				+ "TPNPlayhaven = 'init showInterstitial registerDidClickCallback registerDidCloseCallback registerAdsLoadedCallback cacheInterstitial interstitialEnabled',"
				+ "TPNMobclix = 'init registerAdsLoadedCallback showBanner hideBanner setAutorefresh',"
				+ "TPNMoPub = 'init registerAdsLoadedCallback showBanner hideBanner showInterstitial cacheInterstitial setAutorefresh interstitialEnabled',"
				+ "TPNAmazonIAP = 'init purchase restore loadItems',"
				+ "TPNFacebook = 'registerInstall',"
				+ "TPNNativeInfo = 'getUserAgent',"
				+ "TPNRevMob = 'init cacheInterstitial hideBanner registerAdsLoadedCallback registerDidClickCallback registerDidCloseCallback showBanner showInterstitial interstitialEnabled',"
				+ "TPNInneractive = 'init cacheInterstitial hideBanner registerAdsLoadedCallback registerDidClickCallback registerDidCloseCallback showBanner showInterstitial setAutorefresh interstitialEnabled',"
				+ "TPNVungle = 'cacheInterstitial init registerAdsLoadedCallback registerDidClickCallback registerDidCloseCallback registerIncentivizedClosedCallback showIncentivizedInterstitial showInterstitial hasOfferAvailable interstitialEnabled',"
				+ "TPNSmaato = '" + banners + "', TPNFlurryAds = '" + banners + "', TPNAmazonAds = '" + banners + "',"
				+ "TPNMMedia = '" + banners + " registerFakeSuspend', TPNJumpTap = '" + banners + " registerFakeSuspend',"
				+ "TPNGooglePlus = 'createPlusOneButton removePlusOneButton init' }"
				+ "local missing = {} for module, names in pairs(modules) do for name in names:gmatch('%S+') do "
				+ "if type(_G[module]) ~= 'table' or type(_G[module][name]) ~= 'function' then missing[#missing + 1] = module .. '.' .. name end end end "
				+ "return table.concat(missing, ' ')");
		// An empty string means no expected function is missing.
		assertEquals("", missing);
	}

	@Test
	public void getUserAgentReturnsTheHttpAgentPropertyOrEmpty() {
		// getUserAgent returns the property exactly as set.
		System.setProperty("http.agent", "Dalvik/2.1.0");
		assertEquals("Dalvik/2.1.0", lua("return TPNNativeInfo.getUserAgent()"));
		// Clearing the property leaves the JVM-wide setting unset, and getUserAgent then returns
		// the empty string rather than nil.
		System.clearProperty("http.agent");
		assertEquals("", lua("return TPNNativeInfo.getUserAgent()"));
	}
}
