/*
 * Exposes init, purchase, restore and loadItems to Lua and turns the store's asynchronous answers
 * into calls of one Lua function. init keeps that function as a registry reference in listener and
 * registers an Observer with PurchasingManager, while the other three only start store requests.
 * Each Observer callback dispatches a task to the Corona runtime, which fetches the listener from
 * the registry and calls it, and does nothing while listener is 0. init must therefore run before
 * the others for any answer to reach Lua.
 */
package br.com.draderex.tpnlibrary;

import android.app.Activity;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.PurchasingObserver;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Bridges Lua calls to Amazon's in-app purchasing. Every answer of the store reaches the one Lua
 * listener given to init: listener("purchase", success, sku), listener("restore", success, sku)
 * and listener("items", items).
 */
public class TPNAmazonIAP {

	private Activity ac;

	/**
	 * Lua registry reference to the listener; 0 means none is registered.
	 */
	private int listener = 0;

	public TPNAmazonIAP(Activity a) {
		ac = a;
	}

	private class Observer implements PurchasingObserver {

		@Override
		public void onPurchaseResponse(String sku, boolean successful) {
			report("purchase", successful, sku);
		}

		@Override
		public void onPurchaseUpdatesResponse(boolean successful, Set<String> ownedSkus) {
			// One restore event per owned sku; a failed request is told once, without a sku.
			if (!successful)
				report("restore", false, null);
			else
				for (String sku : ownedSkus)
					report("restore", true, sku);
		}

		@Override
		public void onItemDataResponse(final Map<String, Item> itemData) {
			// The table is built inside the dispatched task, so the Lua state is touched only on
			// the Corona runtime thread.
			CoronaApplication.dispatchTask(new CoronaRuntimeTask() {
				public void executeUsing(CoronaRuntime runtime) {
					if (listener > 0) {
						LuaState L = runtime.getLuaState();
						L.rawGet(LuaState.REGISTRYINDEX, listener);
						L.pushString("items");
						// items maps each sku to {title=..., description=..., price=...}
						L.newTable();
						for (Map.Entry<String, Item> entry : itemData.entrySet()) {
							// Stack here is listener, "items", outer table, inner table; each
							// setField(-2, name) pops the value on top into the inner table.
							L.newTable();
							L.pushString(entry.getValue().getTitle());
							L.setField(-2, "title");
							L.pushString(entry.getValue().getDescription());
							L.setField(-2, "description");
							L.pushString(entry.getValue().getPrice());
							L.setField(-2, "price");
							// With the inner table on top, setField(-2, sku) pops it into the
							// outer table, so {'gems'} gives items.gems = {title=...,
							// description=..., price=...}.
							L.setField(-2, entry.getKey());
						}
						// Calls the listener with "items" and the table and keeps no results.
						L.call(2, 0);
					}
				}
			});
		}
	}

	private void report(final String event, final boolean success, final String sku) {
		CoronaApplication.dispatchTask(new CoronaRuntimeTask() {
			public void executeUsing(CoronaRuntime runtime) {
				if (listener > 0) {
					LuaState L = runtime.getLuaState();
					L.rawGet(LuaState.REGISTRYINDEX, listener);
					L.pushString(event);
					L.pushBoolean(success);
					// A null sku gives two arguments, so the listener's third parameter is nil.
					if (sku != null) {
						L.pushString(sku);
						L.call(3, 0);
					} else {
						L.call(2, 0);
					}
				}
			}
		});
	}

	public class initFunction implements NamedJavaFunction {

		@Override
		public String getName() {
			return "init";
		}

		@Override
		public int invoke(LuaState L) {
			try {
				// A failed type check is only printed; whatever is at index 1 is still referenced
				// below.
				L.checkType(1, LuaType.FUNCTION);
			} catch (Exception e) {
				e.printStackTrace();
			}
			L.pushValue(1);
			// ref pops the copy pushed above and returns the key that report and
			// onItemDataResponse test with > 0; a second init replaces it.
			listener = L.ref(LuaState.REGISTRYINDEX);
			// Each init registers a new Observer.
			PurchasingManager.registerObserver(new Observer());
			return 0;
		}
	}

	public class purchaseFunction implements NamedJavaFunction {

		@Override
		public String getName() {
			return "purchase";
		}

		@Override
		public int invoke(LuaState L) {
			PurchasingManager.initiatePurchaseRequest(L.checkString(1));
			return 0;
		}
	}

	public class restoreFunction implements NamedJavaFunction {

		@Override
		public String getName() {
			return "restore";
		}

		@Override
		public int invoke(LuaState L) {
			PurchasingManager.initiatePurchaseUpdatesRequest();
			return 0;
		}
	}

	public class loadItemsFunction implements NamedJavaFunction {

		@Override
		public String getName() {
			return "loadItems";
		}

		@Override
		public int invoke(LuaState L) {
			// Reads the skus from the array {sku, ...} at index 1, up to its first non-string.
			Set<String> skus = new HashSet<String>();
			for (int i = 1;; i++) {
				// rawGet pushes t[i]; the nil after the last entry is not a string, so {'gems',
				// 'unknown'} stops at i = 3 after reading two skus.
				L.rawGet(1, i);
				if (!L.isString(-1)) {
					L.pop(1);
					break;
				}
				// The HashSet keeps a sku listed twice only once.
				skus.add(L.toString(-1));
				L.pop(1);
			}
			// The answer arrives later through Observer.onItemDataResponse.
			PurchasingManager.initiateItemDataRequest(skus);
			return 0;
		}
	}
}
