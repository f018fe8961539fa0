// Stand-in for Amazon in-app purchasing's observer: the store's answers.
package com.amazon.inapp.purchasing;

import java.util.Map;
import java.util.Set;

public interface PurchasingObserver {

	void onPurchaseResponse(String sku, boolean successful);

	void onPurchaseUpdatesResponse(boolean successful, Set<String> ownedSkus);

	void onItemDataResponse(Map<String, Item> itemData);
}
