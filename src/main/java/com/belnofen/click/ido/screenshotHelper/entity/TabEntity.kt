package com.belnofen.click.ido.screenshotHelper.entity

import tablayout.TabItem

/**
 * These are plain mutable fields. Each TabItem getter returns the current field value.
 */
class TabEntity(var title: String, var selectedIcon: Int, var unSelectedIcon: Int) : TabItem {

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
