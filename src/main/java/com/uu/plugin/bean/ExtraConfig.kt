/*
 * Holds per-device identifiers, channel data and a nested NetConfig of switches, all mutable.
 * Channel info stays private behind getChannelInfo, which never returns null. NetConfig keeps its
 * switches as "1"/"2" strings and turns them into Booleans in its accessors.
 */
package com.uu.plugin.bean

class ExtraConfig {
     var oaid: String? = null//特征码
     var imei: String? = null
     var androidId: String? = null//设备码
     var uuid: String? = null
     var ua: String? = null
     private var channelInfo: ChannelInfo? = null//渠道信息：渠道、链接、id
     var channelInfoJson: String = ""
     var ttChannelId: String = ""//当前配置文件的渠道号
     var ttVersion: String = ""
     var channelType: String = "1"
     var sdkVersion: String = ""
     var sdkDesc: String = ""
     var netConfig: NetConfig = NetConfig()

     // 未设置渠道信息时返回空渠道
     fun getChannelInfo(): ChannelInfo {
          // Without a set value, each call builds a fresh ChannelInfo with an empty channel and an
          // empty map.
          return channelInfo ?: ChannelInfo("", HashMap())
     }
     fun setChannelInfo(channelInfo: ChannelInfo?) {
          this.channelInfo = channelInfo
     }

     class NetConfig {
          var user_agreement_url: String? = "http://down.example/common/deal.html" //用户协议
          var privacy_policy_url: String? = "http://down.example/common/user.html" //隐私条款
          private var is_gift: String? = "2" //是否领取礼包 1=是，2=否
          var gift_task_content: String? = "" //礼包内容
          var isVisitorOpen = "2" //是否开启游客 1=是，2=否
          var isSimulatorReg = "2" //模拟器注册开关 1=是，2=否
          var isAdvertVerify = "2" //是否开启广告校验  1=是，2=否
          var isEmulator: Boolean = false //当前设备是否是模拟器

          fun getIsVisitorOpen(): Boolean {
               // Only the exact string "1" returns true; the default "2" returns false.
               return "1" == isVisitorOpen
          }

          fun getIs_gift(): Boolean {
               // A null is_gift also returns false, because the literal "1" is the receiver of the
               // equality check.
               return "1" == is_gift
          }

          val isAdvertVerifyOn: Boolean
               get() = "1" == isAdvertVerify
          /**
           * Both conditions are needed: isSimulatorReg "1" with isEmulator false still gives
           * false.
           */
          val isSimulatorRegBlocked: Boolean
               get() = "1" == isSimulatorReg && isEmulator

          fun setIs_gift(is_gift: String?) {
               this.is_gift = is_gift
          }

          override fun toString(): String {
               return "NetConfig(is_gift=$is_gift, gift_task_content=$gift_task_content, " +
                       "isVisitorOpen='$isVisitorOpen', isSimulatorReg='$isSimulatorReg', " +
                       "isEmulator=$isEmulator)"
          }
     }

     override fun toString(): String {
          // Prints the private channelInfo field, so an unset value shows as null rather than the
          // empty fallback; netConfig and channelInfoJson are left out.
          return "ExtraConfig{" +
                  "oaid='" + oaid + '\'' +
                  ", imei='" + imei + '\'' +
                  ", androidId='" + androidId + '\'' +
                  ", uuid='" + uuid + '\'' +
                  ", ua='" + ua + '\'' +
                  ", channelInfo=" + channelInfo +
                  ", ttChannelId='" + ttChannelId + '\'' +
                  ", ttVersion='" + ttVersion + '\'' +
                  ", channelType='" + channelType + '\'' +
                  ", sdkVersion='" + sdkVersion + '\'' +
                  ", sdkDesc='" + sdkDesc + '\'' +
                  '}'
     }
}
