/*
 * Receives purchase id 1 or 2, and whether any purchase was restored.
 */
package com.zaldelia.glitchee.purchase;

public interface PurchaseListener {
    public void OnPurchased(int id);
    public void OnPuchaseRestored(boolean restored);
}
