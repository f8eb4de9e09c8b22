/*
 * Inflates a pay-type row and binds its root, icon and title once, at construction. inflate is the
 * only way to create one, and parent and attachToParent follow LayoutInflater's rules.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import binding.BindingView
import com.uu.plugin.R

class PayTypeItemBinding private constructor(override val root: View) : BindingView {
    /**
     * With !!, a missing id fails at construction.
     */
    val itemRoot: View = root.findViewById(R.id.item_root)!!
    val imgIcon: ImageView = root.findViewById(R.id.img_icon)!!
    val txtTitle: TextView = root.findViewById(R.id.txt_title)!!

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            PayTypeItemBinding(inflater.inflate(R.layout.item_pay_type_list, parent, attachToParent))
    }
}
