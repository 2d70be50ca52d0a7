package com.belnofen.click.ido.screenshotHelper.entity

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * These are plain mutable fields. Each CustomTabEntity getter returns the current field value.
 */
class TabEntity(var title: String, var selectedIcon: Int, var unSelectedIcon: Int) : CustomTabEntity {

    override fun getTabTitle(): String {
        return title
    }

    override fun getTabSelectedIcon(): Int {
        return selectedIcon
    }

    override fun getTabUnselectedIcon(): Int {
        return unSelectedIcon
    }
}
