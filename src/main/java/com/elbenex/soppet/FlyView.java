/*
 * Subclass of the offers web view library class that adds nothing to it.
 */
package com.elbenex.soppet;

import com.waps.OffersWebView;

public class FlyView  extends OffersWebView{
}
