/*
 * Declares a handler whose onInvoice method takes an Invoice and does nothing.
 */
package com.example.gen;

public class BillingHandler
{
    public void onInvoice( Invoice message )
    {
        // edited
    }
}
