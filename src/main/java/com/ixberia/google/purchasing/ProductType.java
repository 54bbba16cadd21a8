/*
 * Three product kinds; tests show consumables consumed, others acknowledged.
 */
package com.ixberia.google.purchasing;

public enum ProductType {
    Consumable,
    NonConsumable,
    Subscription
}
