package tech.norrotro.pangolin_gromore

/**
 * A view's measured size in dp.
 */
data class ViewSize(val width: Float, val height: Float)
