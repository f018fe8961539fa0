/*
 * Shows a Google +1 button for this app on top of the Corona view, driven by three Lua functions.
 * The Lua init function stores the app's package id and connects the PlusClient that was built at
 * construction. createPlusOneButton converts Corona coordinates to Android pixels and posts a
 * Runnable to the UI thread that builds the button and adds it to the overlay. removePlusOneButton
 * posts a Runnable that takes it off again. The button's target link is built from MARKET_PREFIX
 * plus the stored package id.
 */
package br.com.draderex.tpnlibrary;

import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusOneButton;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class TPGooglePlus implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {
	
	///////////////////////////////////////////////////////////////////////////////////
	////// SECTION: Variables
	///////////////////////////////////////////////////////////////////////////////////
	
	private static final int PLUS_ONE_REQUEST_CODE = 0;
	private static final String MARKET_PREFIX = "https://play.google.com/store/apps/details?id=";
	
	/**
	 * This is captured once, when the object is constructed in CoronaApplication.onLoaded. Later
	 * activity changes are not picked up.
	 */
	private CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
	/**
	 * The client has no scopes, and this object serves as both its connection listener and its
	 * failure listener. It is only connected when the Lua init function runs.
	 */
	private PlusClient plusClient = new PlusClient.Builder(CoronaEnvironment.getApplicationContext(), this, this).clearScopes().build();
	private PlusOneButton oneButton;
	/**
	 * This stays null until init receives a string. Java string concatenation then makes the URL
	 * end in "null".
	 */
	private String appBundle;
	private RelativeLayout buttonLayout;
	
	public void registerModule(String module, LuaState luaState) {
		
		NamedJavaFunction[] luaGooglePlusFunctions = { new createPlusOneButtonFunction(), new removePlusOneButtonFunction(), new initFunction() };
		
		luaState.register(module, luaGooglePlusFunctions);
        luaState.pop(1);
	}
	
	
	///////////////////////////////////////////////////////////////////////////////////
	////// SECTION: Connection lifecycle object
	///////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {	}

	/**
	 * All three connection callbacks are empty, so nothing reacts to success, failure or
	 * disconnection.
	 */
	@Override
	public void onConnected(Bundle arg0) {
		
	}

	@Override
	public void onDisconnected() { }
	
	
	///////////////////////////////////////////////////////////////////////////////////
	////// SECTION: UI Modifiers
	///////////////////////////////////////////////////////////////////////////////////	

	private class CreateButtonPoster implements Runnable {

		/**
		 * These are Android pixel values, already converted by createPlusOneButtonFunction.
		 */
		private int x;
		private int y;
		private int size;
		private int annotationLocation;
		
		public CreateButtonPoster(int x, int y, int size, int annLocation) {
			this.x = x;
			this.y = y;
			this.size = size;
			this.annotationLocation = annLocation;
		}
		
		@Override
		public void run() {
			
			// A button made by an earlier create call is removed first, so only one is shown.
			new RemoveButtonPoster().run();
			buttonLayout = new RelativeLayout(coronaActivity);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			params.leftMargin = x;
			params.topMargin = y;
			
			oneButton = new PlusOneButton(coronaActivity);
			oneButton.setSize(size);
			oneButton.setAnnotation(annotationLocation);
			
			Log.i("TPNGoogle+", "Initializing with url: " + MARKET_PREFIX + appBundle);
			// The button points at the store page built from MARKET_PREFIX and appBundle, with
			// request code 0.
			oneButton.initialize(plusClient, MARKET_PREFIX + appBundle, PLUS_ONE_REQUEST_CODE);
			
			buttonLayout.addView(oneButton, params);
			
			coronaActivity.getOverlayView().addView(buttonLayout);
		}
		
	}
	
	private class RemoveButtonPoster implements Runnable {

		@Override
		public void run() {
			// Does nothing when no button was created.
			if (buttonLayout == null)
				return;
			// buttonLayout itself is not cleared, so a later remove repeats these calls on the
			// detached layout.
			buttonLayout.removeView(oneButton);
			
			coronaActivity.getOverlayView().removeView(buttonLayout);
			
			oneButton = null;
		}
		
	}
	
	
	///////////////////////////////////////////////////////////////////////////////////
	////// SECTION: Lua Wrapper Functions
	///////////////////////////////////////////////////////////////////////////////////
	
	private class createPlusOneButtonFunction implements NamedJavaFunction {
		
		@Override
		public String getName() { return "createPlusOneButton"; }

		@Override
		public int invoke(LuaState luaState) {
			int coronaX = luaState.checkInteger(1);
			int coronaY = luaState.checkInteger(2);
			int size = luaState.checkInteger(3);
			int annotationLocation = luaState.checkInteger(4);
			
			// Lua passes Corona content coordinates, and the activity maps them to screen pixels.
			// For example, a point given as (10, 20) becomes whatever pixel point the activity
			// reports for it.
			Point realPoint = coronaActivity.convertCoronaPointToAndroidPoint(coronaX, coronaY);
			
			// Views must be built on the UI thread. Lua gets control back before the button
			// exists.
			coronaActivity.runOnUiThread(new CreateButtonPoster(realPoint.x, realPoint.y, size, annotationLocation));
			
			return 0;
		}
	}
	
	private class removePlusOneButtonFunction implements NamedJavaFunction {
		
		@Override
		public String getName() { return "removePlusOneButton"; }

		@Override
		public int invoke(LuaState luaState) {
			coronaActivity.runOnUiThread(new RemoveButtonPoster());
			return 0;
		}
	}
	
	private class initFunction implements NamedJavaFunction {

		@Override
		public String getName() { return "init"; }

		@Override
		public int invoke(LuaState luaState) {
			
			// A missing or non-string argument leaves any earlier package id in place. connect is
			// still called on every init.
			if (luaState.isString(1))
				appBundle = luaState.checkString(1);
			
			plusClient.connect();
			
			return 0;
		}
	}

}
