/*
 * Lists four states: idle, loading, error and empty.
 */
package ru.telribex.driver.screen.base.adapter

enum class State {
    IDLE,
    LOADING,
    ERROR,
    EMPTY,
}
