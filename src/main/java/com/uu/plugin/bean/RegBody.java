/*
 * Public-field record for a request body: user identifiers, two type values, device system
 * version, model and number, and an error message.
 */
package com.uu.plugin.bean;

/*
 * 描述:接口框架定义的实体类
 */
public class RegBody {

    public String game_server_user_id;//用户标识
    public String user_id;//用户ID
    public String type;
    public String name_type;
    public String device_system;//设备操作系统版本号
    public String device;//手机品牌/型号
    public String device_no;
    public String errorMessage;//错误信息

}
