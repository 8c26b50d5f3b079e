package io.github.inflationx.viewpump

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** Container for all information required to inflate a View. */
internal data class InflateRequest(
    val name: String,
    val context: Context,
    val attrs: AttributeSet? = null,
    val parent: View? = null,
    val fallbackViewCreator: FallbackViewCreator,
) {

    /**
     * An empty companion object lets extension functions be declared on InflateRequest.
     */
    companion object
}
