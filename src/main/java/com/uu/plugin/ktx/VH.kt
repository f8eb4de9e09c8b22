package com.uu.plugin.ktx

import binding.BindingView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** A list holder over a view binding. */
class VH<B : BindingView>(val binding: B) : BaseViewHolder(binding.root)
