/*
 * Lets code reach any binding's top-level view through one property.
 */
package binding

import android.view.View

/** A view binding: the root of the inflated layout. */
interface BindingView {
    val root: View
}
