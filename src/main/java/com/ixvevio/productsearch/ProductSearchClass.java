/*
 * Plain holder for one search result: the fields are public and written directly, and the getters
 * only read them back, so an unset field reads null and nothing is validated or defaulted.
 */
package com.ixvevio.productsearch;

/**
 * One product search result, written field by field by the search screens and shown by
 * CustomAdapterSearch. price is kept as the server's text.
 */
public class ProductSearchClass {
    public String id;
    public String productName;
    public String productImg;
    public String price;

    public String getId() {
        return id;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductImg() {
        return productImg;
    }

    public String getPrice() {
        return price;
    }
}
