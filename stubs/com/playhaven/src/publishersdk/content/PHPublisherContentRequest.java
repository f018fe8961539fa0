// Stand-in for PlayHaven's content request (no content server here; see standin.StandIn): filled
// when token and secret are set and the placement is non-empty. preload() only fetches; send()
// shows the content through handleRequestSuccess, fetching first unless it was preloaded. The
// content is a full-screen Dialog: a tap dismisses it as ContentUnitTriggered, back as
// CloseButtonTriggered.
package com.playhaven.src.publishersdk.content;

import android.app.Activity;

import com.playhaven.src.common.PHAPIRequest;
import com.playhaven.src.common.PHConfig;

import org.json.JSONObject;

import java.util.Collections;

import standin.StandIn;

public class PHPublisherContentRequest extends PHAPIRequest {

	public enum PHDismissType {
		ContentUnitTriggered, CloseButtonTriggered
	}

	public interface ContentDelegate extends PHAPIRequest.Delegate {
		void willGetContent(PHPublisherContentRequest request);

		void willDisplayContent(PHPublisherContentRequest request, PHContent content);

		void didDisplayContent(PHPublisherContentRequest request, PHContent content);

		void didDismissContent(PHPublisherContentRequest request, PHDismissType type);
	}

	public interface FailureDelegate {
		void didFail(PHPublisherContentRequest request, String error);

		void contentDidFail(PHPublisherContentRequest request, Exception e);
	}

	private final Activity activity;
	private final String placement;
	private ContentDelegate contentDelegate;
	private FailureDelegate failureDelegate;
	private JSONObject preloaded;

	public PHPublisherContentRequest(Activity activity, String placement) {
		this.activity = activity;
		this.placement = placement;
	}

	public void setOnContentListener(ContentDelegate delegate) {
		contentDelegate = delegate;
	}

	public void setOnFailureListener(FailureDelegate delegate) {
		failureDelegate = delegate;
	}

	public void preload() {
		fetch(false);
	}

	public void send() {
		if (preloaded != null) {
			final JSONObject content = preloaded;
			preloaded = null;
			StandIn.later(() -> handleRequestSuccess(content));
		} else {
			fetch(true);
		}
	}

	private void fetch(final boolean show) {
		contentDelegate.willGetContent(this);
		String id = PHConfig.token == null || PHConfig.secret == null ? null : placement;
		StandIn.request(id, () -> {
			JSONObject content = new JSONObject(Collections.singletonMap("placement", placement));
			contentDelegate.requestSucceeded(this, content);
			if (show)
				handleRequestSuccess(content);
			else
				preloaded = content;
		}, () -> failureDelegate.didFail(this, "no content for placement " + placement));
	}

	/**
	 * The response data is ignored here and the content unit is always empty, whereas PlayHaven
	 * builds the content unit from the response.
	 */
	public void handleRequestSuccess(JSONObject responseData) {
		PHContent content = new PHContent();
		contentDelegate.willDisplayContent(this, content);
		StandIn.fullScreen(activity,
				() -> contentDelegate.didDismissContent(this, PHDismissType.ContentUnitTriggered),
				() -> contentDelegate.didDismissContent(this, PHDismissType.CloseButtonTriggered));
		contentDelegate.didDisplayContent(this, content);
	}
}
