/*
 * Base activity that forces font scaling to 1.0 whenever resources are requested and turns on
 * translucent status and navigation bars each time the activity resumes.
 */
package com.belnofen.click.ido.screenshotHelper.activity

import android.content.res.Resources
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {

    override fun getResources(): Resources {
        val resources = super.getResources()
        // Updates only when the scale differs from 1.0. updateConfiguration changes the returned
        // Resources object, so later calls that get the same object skip this step.
        if (resources != null && resources.configuration.fontScale != 1.0f) {
            val configuration = resources.configuration
            configuration.fontScale = 1.0f
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
        return resources
    }

    override fun onResume() {
        super.onResume()
        // Added on every resume, and adding a flag that is already set changes nothing.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    }

}
