package com.uu.plugin.bean

//渠道号
class ChannelInfo(
    val         channel: String,
    val extraInfo: Map<String, String> //额外信息
) {

}
