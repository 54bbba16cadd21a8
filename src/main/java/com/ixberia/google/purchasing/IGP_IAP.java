package com.ixberia.google.purchasing;

/**
 * Implemented by Unity's C# side and handed to Purchasing.initialize; GooglePayAgent answers
 * through it on the UI thread.
 */
public interface IGP_IAP {
    /**
     * Receives a JSON array with one entry per configured product, in config order.
     */
    void OnInitialized(String productDetailsJson);
    void OnInitializeFailed(String msg);
    void OnQueryPurchasesOk();
    void ProcessPurchase(String originalJson);
    void OnPurchaseFailed(String productId, String reason);
}
