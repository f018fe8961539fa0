// Stand-in for Amazon in-app purchasing (billing is not rebuilt; see standin.StandIn): it answers
// unpaid. Every purchase fails, there is nothing to restore and no item data, unless a test's own
// call sets a purchase as paid (setPaid) or adds an item (addItem).
package com.amazon.inapp.purchasing;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import standin.StandIn;

public class PurchasingManager {

	private static PurchasingObserver observer;
	private static final Set<String> paid = new HashSet<String>();
	private static final Set<String> owned = new HashSet<String>();
	private static final Map<String, Item> items = new HashMap<String, Item>();

	public static void registerObserver(PurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
	}

	public static void initiatePurchaseRequest(final String sku) {
		StandIn.later(() -> {
			if (paid.contains(sku))
				owned.add(sku);
			observer.onPurchaseResponse(sku, owned.contains(sku));
		});
	}

	public static void initiatePurchaseUpdatesRequest() {
		final Set<String> ownedNow = new HashSet<String>(owned);
		StandIn.later(() -> observer.onPurchaseUpdatesResponse(true, ownedNow));
	}

	public static void initiateItemDataRequest(Set<String> skus) {
		final Map<String, Item> data = new HashMap<String, Item>(items);
		data.keySet().retainAll(skus);
		StandIn.later(() -> observer.onItemDataResponse(data));
	}

	/** For a test's own call only: purchases of this sku are paid from now on. */
	public static void setPaid(String sku) {
		paid.add(sku);
	}

	/** For a test's own call only: the store knows this item. */
	public static void addItem(String sku, Item item) {
		items.put(sku, item);
	}
}
