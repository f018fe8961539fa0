-- A short Corona app script for the start (see README.md): device info, one banner and one
-- interstitial, with callbacks that print.
print("user agent: " .. TPNNativeInfo.getUserAgent())

local function adsLoaded(success, type)
	print("ads loaded: " .. tostring(success) .. " " .. tostring(type))
end

TPNMoPub.registerAdsLoadedCallback(adsLoaded)
TPNMoPub.showBanner(0, 0, "example-banner-unit", true)

TPNRevMob.registerAdsLoadedCallback(adsLoaded)
TPNRevMob.registerDidClickCallback(function() print("did click") end)
TPNRevMob.registerDidCloseCallback(function() print("did close") end)
TPNRevMob.init("example-app-id")
TPNRevMob.interstitialEnabled(true)
TPNRevMob.showInterstitial()
