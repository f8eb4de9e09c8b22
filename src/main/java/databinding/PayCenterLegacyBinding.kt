/*
 * Works exactly like PayCenterBinding: it inflates activity_pay_center with no parent and exposes
 * only the root. The two classes differ only in type.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import binding.BindingView
import com.uu.plugin.R

/** The other pay-centre layout; PayCenterActivity looks up the same ids in both, so it is the same one. */
class PayCenterLegacyBinding private constructor(override val root: View) : BindingView {
    companion object {
        fun inflate(inflater: LayoutInflater) =
            PayCenterLegacyBinding(inflater.inflate(R.layout.activity_pay_center, null, false))
    }
}
