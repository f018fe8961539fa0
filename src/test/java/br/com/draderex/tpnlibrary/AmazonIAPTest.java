/*
 * Drives TPNAmazonIAP through its single listener and checks each event kind in order.
 */
package br.com.draderex.tpnlibrary;

import static org.junit.Assert.assertEquals;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.PurchasingManager;

import org.junit.Test;

public class AmazonIAPTest extends LuaApp {

	@Test
	public void purchaseRestoreAndItemsReachTheListener() {
		lua("TPNAmazonIAP.init(function(event, a, b) if event == 'items' then for sku, item in pairs(a) do "
				+ "rec('items')(sku, item.title, item.description, item.price) end else rec(event)(a, b) end end)");
		lua("TPNAmazonIAP.purchase('gems')");
		// The store refuses an unpaid sku, so the first purchase is reported false.
		assertEquals("purchase false gems", events());
		PurchasingManager.setPaid("gems");
		lua("TPNAmazonIAP.purchase('gems')");
		lua("TPNAmazonIAP.restore()");
		PurchasingManager.addItem("gems", new Item("Gems", "A bag of gems", "$0.99"));
		lua("TPNAmazonIAP.loadItems({'gems', 'unknown'})");
		// After setPaid both purchase and restore name gems, and 'unknown' has no item, so items
		// holds only gems.
		assertEquals("purchase true gems;restore true gems;items gems Gems A bag of gems $0.99", events());
	}
}
