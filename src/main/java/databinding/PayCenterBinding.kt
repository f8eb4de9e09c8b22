/*
 * Holds only the inflated pay-centre layout's root. inflate builds it with no parent and looks up
 * no child views.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import binding.BindingView
import com.uu.plugin.R

class PayCenterBinding private constructor(override val root: View) : BindingView {
    companion object {
        fun inflate(inflater: LayoutInflater) =
            PayCenterBinding(inflater.inflate(R.layout.activity_pay_center, null, false))
    }
}
