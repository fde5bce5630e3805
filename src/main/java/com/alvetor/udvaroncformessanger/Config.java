/*
 * Holds a compile-time flag that keeps debug behaviour off.
 */
package com.alvetor.udvaroncformessanger;

public class Config {
    public static final boolean IS_DEBUG_MODE = false;
}
