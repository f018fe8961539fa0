// Shared by the ad, billing and sign-in SDK stand-ins in stubs/ (there is no ad server here): a
// request is answered later on the main looper, filled when it carries a non-empty id; a filled
// banner is a solid view with the word "Ad"; a full-screen ad is a Dialog holding such a view,
// where a tap is the person's click and cancelling it (back) is the close button.
package standin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public final class StandIn {

	private static final int BANNER_COLOUR = Color.rgb(26, 35, 126);
	private static final int FULL_SCREEN_COLOUR = Color.rgb(27, 94, 32);

	private StandIn() {
	}

	public static void later(Runnable task) {
		later(task, 0);
	}

	public static void later(Runnable task, long delayMillis) {
		new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
	}

	/** Answers a request later: filled runs when the id is non-empty, else noFill. */
	public static void request(final String id, final Runnable filled, final Runnable noFill) {
		later(() -> (id != null && !id.isEmpty() ? filled : noFill).run());
	}

	/** Shows the "Ad" view in the banner; a tap on it runs onTap, when given. */
	public static void fill(ViewGroup banner, Runnable onTap) {
		banner.removeAllViews();
		banner.addView(adView(banner.getContext(), BANNER_COLOUR, onTap), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/** Shows a full-screen ad: a tap runs onTap and closes it, cancelling it runs onClose. */
	public static Dialog fullScreen(Context context, final Runnable onTap, final Runnable onClose) {
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(adView(context, FULL_SCREEN_COLOUR, () -> {
			onTap.run();
			dialog.dismiss();
		}));
		dialog.setOnCancelListener(d -> onClose.run());
		dialog.show();
		return dialog;
	}

	private static TextView adView(Context context, int colour, final Runnable onTap) {
		TextView ad = new TextView(context);
		ad.setText("Ad");
		ad.setTextColor(Color.WHITE);
		ad.setBackgroundColor(colour);
		ad.setGravity(Gravity.CENTER);
		if (onTap != null)
			ad.setOnClickListener(v -> onTap.run());
		return ad;
	}
}
