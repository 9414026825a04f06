/*
 * Process-wide mutable statics: the base URL that ApiClient builds Retrofit on, and two order ids
 * that WebAppInterface.pay sets for the later payment result.
 */
package com.tordenix.app.util;

public class Constant {
    /**
     * The store's base URL, ending in "/". MainActivity replaces it with the saved one.
     */
    public static String BASE_URL = "https://app.shop.example/";
    /**
     * Preference key under which the store's base URL is saved.
     */
    public static final String ANLIVER_BASE_URL = "anLiverBaseUrl";
    /**
     * Set by the page's pay call: the store's id that payment verification sends, and the order
     * shown after success.
     */
    public static String ID;
    /**
     * Null until a pay call sets it.
     */
    public static String UNIQUE_ORDER_ID;
}
