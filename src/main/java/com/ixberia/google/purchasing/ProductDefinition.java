/*
 * Pairs a store product id with the kind of product it is.
 */
package com.ixberia.google.purchasing;

public class ProductDefinition {
    public String id;
    public ProductType type;

    public ProductDefinition(String id, ProductType type) {
        this.id = id;
        this.type = type;
    }
}
