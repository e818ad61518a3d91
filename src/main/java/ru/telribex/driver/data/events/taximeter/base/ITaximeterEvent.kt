/*
 * Common marker type for taximeter events; it declares no members.
 */
package ru.telribex.driver.data.events.taximeter.base

interface ITaximeterEvent
