/*
 * Holds two custom intent action strings under the app's package namespace.
 */
package com.elbenex.soppet;

public class IntentActionContract {
    public static final String HVPET = "com.elbenex.soppet.action.hvpet";
  
    public static final String EXIT_GAME = "com.elbenex.soppet.action.exit";
}
