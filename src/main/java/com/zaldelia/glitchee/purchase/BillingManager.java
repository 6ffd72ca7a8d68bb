/*
 * Holds one process-wide billing processor and turns its callbacks into stored purchase flags and
 * listener calls. init must run first, with a Context that also implements PurchaseListener. It
 * creates the processor with a handler that maps the two known product ids to purchase ids 1 and
 * 2, writes them through PurchasePreferences and notifies the listener. getBillingProcessor
 * returns null until the handler's b() callback has set isReady.
 */
package com.zaldelia.glitchee.purchase;

import android.content.Context;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

public class BillingManager {

    public static BillingManager instance = null;

    private BillingProcessor billingProcessor;

    private Boolean isReady = false;

    private Context context;

    private int restoredCount = 0;

    private PurchaseListener listener;

    public static BillingManager getInstance() {
        if ( instance == null) {
            instance = new BillingManager();
            return instance;
        }
        return instance;
    }

    private void showToast(String text) {
        int duration = Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(this.context, text, duration);
        toast.show();
    }

    public void init(Context context) {
        this.context = context;
        // Throws ClassCastException if the context does not implement PurchaseListener.
        listener = (PurchaseListener)context;
        // An unavailable service only produces a toast; the processor is still created.
        if (!BillingProcessor.isIabServiceAvailable(context)) {
            showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
        }

        billingProcessor = new BillingProcessor(context,
                "YOUR_LICENSE_KEY",
                "YOUR_MERCHANT_ID",
                new BillingProcessor.IBillingHandler() {
                    @Override
                    public void onProductPurchased(String productId,
                                               TransactionDetails details) {
                        // The glitch-effect product maps to id 1 and the remove-ads product to id
                        // 2; any other product id is ignored.
                        if (productId.toString().trim().equals("com.zaldelia.purchase.glitchee_glitch")) {
                            PurchasePreferences.getInstance(context).setPurchased(1, true);
                            listener.OnPurchased(1);
                        } else if (productId.toString().trim().equals("com.zaldelia.purchase.glitchee_removeads")){
                            PurchasePreferences.getInstance(context).setPurchased(2, true);
                            listener.OnPurchased(2);
                        }
                    }

                    @Override
                    public void onBillingError(int errorCode,
                                                 Throwable error) {
                    }

                    @Override
                    public void b() {
                        isReady = true;
                    }

                    @Override
                    public void a() {
                        // Each string from d() that matches one of the two product ids marks that
                        // id as purchased and counts it; if both are present, restoredCount
                        // reaches 2 and one restore notification follows.
                        for (String item : billingProcessor.d()) {
                            if (item.trim().equals("com.zaldelia.purchase.glitchee_removeads")) {
                                PurchasePreferences.getInstance(context).setPurchased(2, true);
                                restoredCount++;
                            }else if (item.trim().equals("com.zaldelia.purchase.glitchee_glitch")) {
                                PurchasePreferences.getInstance(context).setPurchased(1, true);
                                restoredCount++;
                            }
                        }
                        if (restoredCount > 0) {
                            listener.OnPuchaseRestored(true);
                            PurchasePreferences.getInstance(context).setRestored(true);
                        }
                        // Reset so that a later call counts from zero instead of adding to this
                        // one.
                        restoredCount=0;
                    }
                });
    }

    public BillingProcessor getBillingProcessor() {

        // Also null if init was never called.
        if ( this.billingProcessor != null && this.isReady ) {
            return this.billingProcessor;
        }
        return null;
    }
}
