package ru.telribex.driver.data.entity

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table

/**
 * Database entity for contains user preferences
 *
 * @param driverSign - String driver worker login
 * @param theme - Integer app theme
 * @param language - Integer app language
 * @param navi - Integer int value of selected navigator
 * @param startNavi - Boolean auto start navigation or no
 */
@Table(name = "Preferences")
class Preferences() : Model() {

    /**
     * notifications, route, workingWithoutGps and showFloatWindow are not taken here; they keep
     * their defaults until assigned.
     */
    constructor(
        driverSign: String?, theme: Int, language: Int, navi: Int, startNavi: Boolean
    ) : this() {
        this.driverSign = driverSign
        this.theme = theme
        this.language = language
        this.navi = navi
        this.startNavi = startNavi
    }

    @Column(name = "notifications")
    var notifications: Int = 0

    @Column(name = "route")
    var route: Int = 0

    @Column(name = "working_without_gps")
    var workingWithoutGps: Int = 0

    /**
     * Defaults to true, unlike the other flags.
     */
    @Column(name = "show_float_window")
    var showFloatWindow: Boolean = true

    @Column(name = "driverSign")
    var driverSign: String? = null

    @Column(name = "theme")
    var theme: Int = 0

    @Column(name = "language")
    var language: Int = 0

    @Column(name = "navi")
    var navi: Int = 0

    /**
     * Stored under column show_navi; existing rows are read by that name, not by the property
     * name.
     */
    @Column(name = "show_navi")
    var startNavi: Boolean = false
}
