/*
 * Checks that TPNGooglePlus places a +1 button in the overlay view for the game's store page and
 * removes it again.
 */
package br.com.draderex.tpnlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;

public class GooglePlusTest extends LuaApp {

	@Test
	public void plusOneButtonIsAddedAtThePointForTheStorePageThenRemoved() {
		lua("TPNGooglePlus.init('br.com.example.game') TPNGooglePlus.createPlusOneButton(30, 40, 1, 2)");
		View button = find(app.get().getOverlayView(), "+1");
		// The package name from init ends the store page link the button carries.
		assertEquals("https://play.google.com/store/apps/details?id=br.com.example.game", button.getContentDescription());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();
		// The first two arguments become the left and top margins; the last two are not checked
		// here.
		assertEquals(30, params.leftMargin);
		assertEquals(40, params.topMargin);
		lua("TPNGooglePlus.removePlusOneButton()");
		assertNull(find(app.get().getOverlayView(), "+1"));
	}

	@Test
	public void removingBeforeCreatingDoesNothingAndASecondButtonReplacesTheFirst() {
		// Removing before any button exists is harmless, and creating twice leaves one button,
		// which a single remove clears.
		lua("TPNGooglePlus.init('game') TPNGooglePlus.removePlusOneButton() TPNGooglePlus.createPlusOneButton(0, 0, 1, 2)");
		lua("TPNGooglePlus.createPlusOneButton(0, 0, 1, 2) TPNGooglePlus.removePlusOneButton()");
		assertNull(find(app.get().getOverlayView(), "+1"));
	}
}
