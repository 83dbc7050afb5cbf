/*
 * Build settings for the game: its version, whether network endpoints come from a server script,
 * resource pack and SD-card use, and the fixed login server host, IP address and ports used when
 * no script value applies.
 */
package com.obbenex.td2ol;

public class INetConfig
{
    /**
     * Unlike the other settings, SP_CODE below is not final and can be changed at run time.
     */
    public static final int             GAME_VERSION        = 10600;
                                                                     
    // 指定需要从服务器脚本动态获取内网网址和端口
    // 不设置该值则取下面写死的内网地址
    public static final boolean        USE_URL_NETCONFIG   = true;
    
    // 更新资源Pack包
    public static final boolean        IS_ATTACH_RES_PACK   = true;
    
    // 支付后返回的URL地址
    public static final String        SP_EXIT_URL         = "";
    
    // 游戏服务ID
    public static int     SP_CODE         = 311;
    
    // 是否使用SD卡资源
    public static final boolean USE_SDCARD_RES = true;
    
    // 内部固定设置的登陆服网址和端口
    public static final String loginserverURL = "server.example";
    // 内部固定设置的IP地址和端口
    public static final String loginserverIp = "203.0.113.10";
    // 内部固定设置的网址端口，可与上面IP地址端口同用
    public static final int loginserverURLPort      = 58000;
    // 内部固定设置的IP地址端口
    public static final int loginserverIPPort       = 58000;
    
 
}
