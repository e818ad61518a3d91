/*
 * Declares two private integer constants for back and forward, each set to zero.
 */
package ru.telribex.driver.data.entity.adapteritems;

public class BottomControl {

    private final int ENABLE_BACK = 0;
    private final int ENABLE_FORWARD = 0;
}
