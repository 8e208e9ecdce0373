/*
 * Keeps the current activity in a process-wide companion field and offers helpers that read
 * display metrics through it. PangolinPlugin stores the activity on attach; AdManager then gets
 * the activity or the application context from helper. measureView measures a view with
 * unspecified specs bounded by the screen size, then turns pixels into density-independent units.
 */
package tech.norrotro.pangolin_gromore

import android.app.Activity
import android.content.Context
import android.view.View

class AdContext {
    companion object {
        /**
         * lateinit: every helper method reads it, so setActivity must run before any of them is
         * called.
         */
        lateinit var activity: Activity
        val helper: AdContextHelper = AdContextHelper()
    }

    class AdContextHelper {
        private fun getDensity(): Float {
            return getContext().resources.displayMetrics.density
        }

        private fun getScreenHeight(): Int {
            return getContext().resources.displayMetrics.heightPixels
        }

        fun getScreenWidth(): Int {
            return getContext().resources.displayMetrics.widthPixels
        }

        /**
         * Measures without constraints, then divides by density; for example, a view measured at
         * 540 by 300 px on a 2.0-density screen returns 270.0 by 150.0.
         */
        fun measureView(view: View): ViewSize {
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(getScreenWidth(), View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(getScreenHeight(), View.MeasureSpec.UNSPECIFIED)
            )
            val density = getDensity()
            val width = (view.measuredWidth / density)
            val height = (view.measuredHeight / density)
            return ViewSize(width, height)
        }

        fun setActivity(activity: Activity) {
            AdContext.activity = activity
        }

        fun getActivity(): Activity {
            return AdContext.activity
        }

        /**
         * Returns the application context, not the activity, so views and resources built from it
         * are not themed by the activity.
         */
        fun getContext(): Context {
            return getActivity().applicationContext
        }
    }
}
