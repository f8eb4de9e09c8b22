/*
 * Inflates a coupon row and looks up its four views once, so list holders reach them as fields.
 * The constructor is private; inflate is the only way to create one. parent and attachToParent
 * follow LayoutInflater's rules.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import binding.BindingView
import com.uu.plugin.R

class CouponItemBinding private constructor(override val root: View) : BindingView {
    /**
     * With !!, a layout that lacks any of these ids fails at construction rather than on first
     * use.
     */
    val itemRoot: View = root.findViewById(R.id.item_root)!!
    val name: TextView = root.findViewById(R.id.name)!!
    val price: TextView = root.findViewById(R.id.price)!!
    val img: ImageView = root.findViewById(R.id.img)!!

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            CouponItemBinding(inflater.inflate(R.layout.item_pay_center_yhq, parent, attachToParent))
    }
}
