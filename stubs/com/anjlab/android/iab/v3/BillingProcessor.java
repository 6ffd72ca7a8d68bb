// Stand-in for the anjlab in-app billing library's processor: initializes on the main thread,
// restores the products owned on this device, and answers every purchase as cancelled by the user.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingProcessor {

    public interface IBillingHandler {

        void onProductPurchased(String productId, TransactionDetails details);

        void onBillingError(int errorCode, Throwable error);

        /** Billing is initialized. */
        void b();

        /** Purchase history is restored. */
        void a();
    }

    /** Error code the store gives when the user cancels a purchase. */
    private static final int USER_CANCELED = 1;

    private final IBillingHandler handler;
    /** The products owned on this device, kept as the store keeps them across starts. */
    private final SharedPreferences owned;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BillingProcessor(Context context, String licenseKey, String merchantId,
            IBillingHandler handler) {
        this.handler = handler;
        this.owned = context.getSharedPreferences("billing_stand_in", Context.MODE_PRIVATE);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BillingProcessor.this.handler.b();
                BillingProcessor.this.handler.a();
            }
        });
    }

    /**
     * Always true in this stub; the library checks whether the device offers Play's billing
     * service.
     */
    public static boolean isIabServiceAvailable(Context context) {
        return true;
    }

    /** Returns the ids of the owned products. */
    public List<String> d() {
        return new ArrayList<>(owned.getStringSet("owned", new HashSet<String>()));
    }

    /** The store answers unpaid: the user cancelled, and nothing becomes owned. */
    public boolean purchase(Activity activity, String productId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onBillingError(USER_CANCELED, null);
            }
        });
        return false;
    }

    /**
     * Always false in this stub; the library returns true when the request code is its own
     * purchase request.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Only a test calls this. Makes the product owned and reports it purchased at once.
     */
    public void completePurchaseForTest(String productId) {
        Set<String> products = new HashSet<>(owned.getStringSet("owned", new HashSet<String>()));
        products.add(productId);
        owned.edit().putStringSet("owned", products).commit();
        handler.onProductPurchased(productId, new TransactionDetails());
    }
}
