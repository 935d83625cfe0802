/*
 * Stand-in for the offer-wall SDK's ad view type: this stand-in shows no ads, so it is empty.
 */
package com.waps;

public class OffersWebView {
}
