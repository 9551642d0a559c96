/*
 * Builds a fixed lookup table that pairs numeric code strings with Chinese descriptions of why a
 * registration, call or conference ended or failed, and hands it back as a list of ErrorCodeBean.
 * getData creates a new list on every call, stores it in the static field, fills it in a fixed
 * order and returns that same list. Entries run from standard SIP response codes through grouped
 * ranges (1xxxx general, 2xxxx authentication, 3xxxx registration, 4xxxx calls, 5xxxx TURN, 6xxxx
 * conferences, 10xxxx stack, 40xxxx end reasons). Finding a description for a code is left to
 * callers, which must scan the returned list.
 */
package unicom.hand.redeagle.zhfy.manager;

import java.util.ArrayList;

import unicom.hand.redeagle.zhfy.db_ormlite.ErrorCodeBean;

/**
 * 错误码数据类
 */

public class ErrorCodeData {

    /**
     * Stays null until getData first runs, and afterwards refers to the list from the most recent
     * call. Only getData reads or writes it.
     */
    private static ArrayList<ErrorCodeBean> codeDataArrayList  ;


    /**
     * Each call gives back a newly built list in the order the entries are added below. Lists
     * returned by earlier calls are separate objects and are not changed by a later call. Because
     * each code string is added once, a search by code finds at most one entry.
     */
    public static ArrayList<ErrorCodeBean> getData(){
        // A new list is needed on each call. Without it, every call would append the whole table
        // again to the old list, and it would grow with duplicate entries.
        codeDataArrayList = new ArrayList<>();
        /**
         * sip标准
         */
        codeDataArrayList.add(new ErrorCodeBean("-1","本地结束会话"));
        // Codes are stored as strings, so a lookup must compare text. A numeric code such as 0 or
        // 404 must first be turned into "0" or "404" to match. The negative "-1" is a key like any
        // other.
        codeDataArrayList.add(new ErrorCodeBean("0","普通结束"));
        codeDataArrayList.add(new ErrorCodeBean("1","未知类型"));
        codeDataArrayList.add(new ErrorCodeBean("400","错误请求"));
        codeDataArrayList.add(new ErrorCodeBean("403","禁止"));
        codeDataArrayList.add(new ErrorCodeBean("404","没有发现"));
        codeDataArrayList.add(new ErrorCodeBean("405","不允许的方法"));
        codeDataArrayList.add(new ErrorCodeBean("406","不可接受"));
        codeDataArrayList.add(new ErrorCodeBean("408","请求超时"));
        codeDataArrayList.add(new ErrorCodeBean("415","不支持的媒体类型"));
        codeDataArrayList.add(new ErrorCodeBean("416","不支持的URI(统一资源标识符)"));
        codeDataArrayList.add(new ErrorCodeBean("420","错误的扩展"));
        codeDataArrayList.add(new ErrorCodeBean("433","匿名拒绝"));
        codeDataArrayList.add(new ErrorCodeBean("480","暂时不可用"));
        codeDataArrayList.add(new ErrorCodeBean("481","呼叫事务不存在"));
        codeDataArrayList.add(new ErrorCodeBean("482","检测到回环"));
        codeDataArrayList.add(new ErrorCodeBean("486","远程端点忙碌"));
        codeDataArrayList.add(new ErrorCodeBean("488","本地不支持"));
        // 489 and 400 carry nearly the same wording, so the text alone cannot tell them apart.
        // Only the code string can.
        codeDataArrayList.add(new ErrorCodeBean("489","错误的请求"));
        codeDataArrayList.add(new ErrorCodeBean("491","等待请求"));
        codeDataArrayList.add(new ErrorCodeBean("500","服务器内部错误"));
        codeDataArrayList.add(new ErrorCodeBean("502","服务丢失"));
        codeDataArrayList.add(new ErrorCodeBean("503","暂停服务"));
        codeDataArrayList.add(new ErrorCodeBean("603","远端结束通话"));

        // The five-digit ranges start here, directly after the three-digit SIP codes. Their
        // leading digit marks the group, so 10001–10011 are the general failures that come before
        // the authentication block at 20001.
        codeDataArrayList.add(new ErrorCodeBean("10001","user agent(用户代理)被禁止"));
        codeDataArrayList.add(new ErrorCodeBean("10002","申请内存失败"));
        codeDataArrayList.add(new ErrorCodeBean("10003","没有contact"));
        codeDataArrayList.add(new ErrorCodeBean("10004","sip头域错误"));
        codeDataArrayList.add(new ErrorCodeBean("10005","sip请求行错误"));
        codeDataArrayList.add(new ErrorCodeBean("10006","license(证书)不可用"));
        codeDataArrayList.add(new ErrorCodeBean("10007","执行API出错"));
        codeDataArrayList.add(new ErrorCodeBean("10008","操作数据库失败"));
        codeDataArrayList.add(new ErrorCodeBean("10009","功能未实现"));
        codeDataArrayList.add(new ErrorCodeBean("10010","ladp打开失败"));
        codeDataArrayList.add(new ErrorCodeBean("10011","账号权限禁止"));

        /**
         * 认证和管理注册
         */
        codeDataArrayList.add(new ErrorCodeBean("20001","密码错误"));
        // 20006 and 40010 share the ACL-rejection text. A reverse search from description to code
        // would therefore stop at whichever of them comes first in the list.
        codeDataArrayList.add(new ErrorCodeBean("20002","用户无权限使用该号码"));
        codeDataArrayList.add(new ErrorCodeBean("20003","用户不存在"));
        codeDataArrayList.add(new ErrorCodeBean("20004","短时间内重试次数过多"));
        codeDataArrayList.add(new ErrorCodeBean("20005","用户license(证书)过期"));
        codeDataArrayList.add(new ErrorCodeBean("20006","被ACL拒绝"));
        codeDataArrayList.add(new ErrorCodeBean("20007","鉴权头域有问题"));
        codeDataArrayList.add(new ErrorCodeBean("20008","鉴权信息过于陈旧"));
        codeDataArrayList.add(new ErrorCodeBean("20009","业务账号没有国别属性"));
        codeDataArrayList.add(new ErrorCodeBean("20010","服务器缺少鉴权信息，比如账号存在，但没有密码"));
        codeDataArrayList.add(new ErrorCodeBean("20011","鉴权算法当前不支持"));
        codeDataArrayList.add(new ErrorCodeBean("20012","超过密码认证错误次数"));


        /**
         * 注册
         */
        codeDataArrayList.add(new ErrorCodeBean("30001","注册成功"));
        // Codes 30001 and 30002 report successful registration and deregistration. Not every entry
        // in this table is an error, so callers should not treat a match as a failure by itself.
        codeDataArrayList.add(new ErrorCodeBean("30002","注销成功"));
        codeDataArrayList.add(new ErrorCodeBean("30003","要求用户输入号码"));
        codeDataArrayList.add(new ErrorCodeBean("30004","需要客户端支持GRU"));
        codeDataArrayList.add(new ErrorCodeBean("30005","超过每个号码限制的注册数"));

        /**
         * 呼叫
         */
        codeDataArrayList.add(new ErrorCodeBean("40001","被叫用户没有注册"));
        // The text for 40002 is repeated under 401003, and the text for 40007 is repeated under
        // 401004. Matching on the description alone picks the earlier call-range code.
        codeDataArrayList.add(new ErrorCodeBean("40002","媒体协商失败"));
        codeDataArrayList.add(new ErrorCodeBean("40003","忽略一路来电"));
        codeDataArrayList.add(new ErrorCodeBean("40004","强制拒绝一路来电"));
        codeDataArrayList.add(new ErrorCodeBean("40005","呼叫被禁止"));
        codeDataArrayList.add(new ErrorCodeBean("40006","号码不存在"));
        codeDataArrayList.add(new ErrorCodeBean("40007","呼叫超时"));
        codeDataArrayList.add(new ErrorCodeBean("40008","DND(Do not Disturb, 免打扰)"));
        codeDataArrayList.add(new ErrorCodeBean("40009","呼叫已在其它地方被接起"));
        codeDataArrayList.add(new ErrorCodeBean("40010","被ACL拒绝"));
        codeDataArrayList.add(new ErrorCodeBean("40011","生成新的SDP失败"));
        codeDataArrayList.add(new ErrorCodeBean("40012","已执行完所有的dialplan(拨号计划)，挂断"));
        // The description for 40013 refers to the stack replying 408, the same value listed among
        // the SIP codes above. The two codes are still separate keys in this list.
        codeDataArrayList.add(new ErrorCodeBean("40013","UDP，发出去的邀请没有响应，协议栈回复408"));
        codeDataArrayList.add(new ErrorCodeBean("40014","主叫cancel"));
        codeDataArrayList.add(new ErrorCodeBean("40015","所有被挂断"));
        codeDataArrayList.add(new ErrorCodeBean("40016","FWD(前置)"));
        codeDataArrayList.add(new ErrorCodeBean("40017","没有合适的dialplan(拨号计划)"));
        codeDataArrayList.add(new ErrorCodeBean("40018","呼出到PSTN网关失败"));
        codeDataArrayList.add(new ErrorCodeBean("40019","通话保活失败"));
        codeDataArrayList.add(new ErrorCodeBean("40020","通话前置到会议中"));
        codeDataArrayList.add(new ErrorCodeBean("40021","通话转移到会议中"));
        codeDataArrayList.add(new ErrorCodeBean("40022","网关禁止被远端FWD(前置)"));
        codeDataArrayList.add(new ErrorCodeBean("40023","网关禁止被远端REFER(引用)"));
        codeDataArrayList.add(new ErrorCodeBean("40024","网关白名单限制"));
        codeDataArrayList.add(new ErrorCodeBean("40025","网关黑名单限制"));
        codeDataArrayList.add(new ErrorCodeBean("40026","振铃组不存在"));
        codeDataArrayList.add(new ErrorCodeBean("40027","振铃组没有成员"));
        codeDataArrayList.add(new ErrorCodeBean("40028","APNs服务推送失败"));
        codeDataArrayList.add(new ErrorCodeBean("40029","账号被删除"));

        /**
         * turn服务
         */
        codeDataArrayList.add(new ErrorCodeBean("50001","申请turnserver账号失败"));

        /**
         * 会议
         */
        codeDataArrayList.add(new ErrorCodeBean("60001","会议不存在"));
        // Conference failures fill 60001–60037 with no gaps, and several of them name exchanges
        // with the MCU by message name.
        codeDataArrayList.add(new ErrorCodeBean("60002","会议被锁住"));
        codeDataArrayList.add(new ErrorCodeBean("60003","会议超过最大用户数"));
        codeDataArrayList.add(new ErrorCodeBean("60004","该用户已经加入会议"));
        codeDataArrayList.add(new ErrorCodeBean("60005","发消息给MCU失败"));
        codeDataArrayList.add(new ErrorCodeBean("60006","向MCU ReqSessResource，返回失败"));
        codeDataArrayList.add(new ErrorCodeBean("60007","向MCU ReqSessResource，没有返回有效的MCU地址IP"));
        codeDataArrayList.add(new ErrorCodeBean("60008","生成发送给MCU的SDP失败"));
        codeDataArrayList.add(new ErrorCodeBean("60009","向MCU StartSession(开启会话)返回失败"));
        codeDataArrayList.add(new ErrorCodeBean("60010","媒体超时，收到MCU推送NotifyServerQuitCall"));
        codeDataArrayList.add(new ErrorCodeBean("60011","用户终端加入失败"));
        codeDataArrayList.add(new ErrorCodeBean("60012","用户被剔除"));
        codeDataArrayList.add(new ErrorCodeBean("60013","会议被删除"));
        codeDataArrayList.add(new ErrorCodeBean("60014","会议URI不合法"));
        codeDataArrayList.add(new ErrorCodeBean("60015","向MCU StartAuthSession(开启认证会话)返回失败"));
        codeDataArrayList.add(new ErrorCodeBean("60016","会议License(证书)并发数限制"));
        codeDataArrayList.add(new ErrorCodeBean("60017","会议保活失败"));
        codeDataArrayList.add(new ErrorCodeBean("60018","会议创建失败"));
        codeDataArrayList.add(new ErrorCodeBean("60019","向MCU设置会议参数失败"));
        codeDataArrayList.add(new ErrorCodeBean("60020","尚未连接上MCU"));
        codeDataArrayList.add(new ErrorCodeBean("60021","申请会议号失败"));
        codeDataArrayList.add(new ErrorCodeBean("60022","会议尚未开始，只针对预约会议"));
        codeDataArrayList.add(new ErrorCodeBean("60023","会议已经结束，只针对一次性预约会议"));
        codeDataArrayList.add(new ErrorCodeBean("60024","同一个session(会话)尝试加入多个endpoint(终端)"));
        codeDataArrayList.add(new ErrorCodeBean("60025","同一个用户(GRUU)加入重复的endpoint(终端)"));
        codeDataArrayList.add(new ErrorCodeBean("60026","无效C3P请求，如缺少信息"));
        codeDataArrayList.add(new ErrorCodeBean("60027","创建会议时没有创建相应的MCU entry"));
        codeDataArrayList.add(new ErrorCodeBean("60028","用户资源不存在，如user、endpoint、media"));
        codeDataArrayList.add(new ErrorCodeBean("60029","权限受限"));
        codeDataArrayList.add(new ErrorCodeBean("60030","会议密码错误"));
        codeDataArrayList.add(new ErrorCodeBean("60031","呼入到focus，没有打到当前用户的user entity(用户实体)"));
        codeDataArrayList.add(new ErrorCodeBean("60032","通过会议id找不到相应的预约会议信息"));
        codeDataArrayList.add(new ErrorCodeBean("60033","会议新建失败"));
        codeDataArrayList.add(new ErrorCodeBean("60034","会议运行失败"));
        codeDataArrayList.add(new ErrorCodeBean("60035","会议一路通话保活失败"));
        codeDataArrayList.add(new ErrorCodeBean("60036","第二路视频辅流 发生抢占"));
        codeDataArrayList.add(new ErrorCodeBean("60037","广播布局不存在"));

        /**
         * SOFIA协议栈相关
         */
        codeDataArrayList.add(new ErrorCodeBean("100001","sofia协议栈传输层错误"));
        // The six-digit codes follow the five-digit ones. 100001 and 100002 are the only entries
        // in the stack group.
        codeDataArrayList.add(new ErrorCodeBean("100002","sofia协议栈DNS解析错误"));

        // 400001–400093 come next with no group heading. Their numbers skip values (400001,
        // 400003, 400051, 400090…), so a lookup for a code in between, such as 400002, finds no
        // entry.
        codeDataArrayList.add(new ErrorCodeBean("400001","远端挂断电话"));
        codeDataArrayList.add(new ErrorCodeBean("400003","强制退出通话"));
        codeDataArrayList.add(new ErrorCodeBean("400051","通话超时"));
        codeDataArrayList.add(new ErrorCodeBean("400090","用户忽略"));
        codeDataArrayList.add(new ErrorCodeBean("400091","远端开启了免打扰模式，通话结束"));
        codeDataArrayList.add(new ErrorCodeBean("400092","通话限制"));
        codeDataArrayList.add(new ErrorCodeBean("400093","黑名单"));

        /**
         * 独立码
         */
        codeDataArrayList.add(new ErrorCodeBean("401000","未知原因结束"));
        // The independent codes 401000–401007 are consecutive. 401000 is the catch-all for an
        // unknown end reason, and a caller can fall back to it when a code has no match.
        codeDataArrayList.add(new ErrorCodeBean("401001","网络中断"));
        codeDataArrayList.add(new ErrorCodeBean("401002","用户未注册"));
        codeDataArrayList.add(new ErrorCodeBean("401003","媒体协商失败"));
        codeDataArrayList.add(new ErrorCodeBean("401004","呼叫超时"));
        codeDataArrayList.add(new ErrorCodeBean("401005","强制拒绝"));
        codeDataArrayList.add(new ErrorCodeBean("401006","用户在其他地方完成"));
        codeDataArrayList.add(new ErrorCodeBean("401007","音频问题"));

        /**
         * 会议独立码
         */
        codeDataArrayList.add(new ErrorCodeBean("402001","呼叫失败，该会议已最大人数上限或服务器已达最大用户上限"));
        // 402003 and 60001 share the conference-not-found text, and 402004 and 60002 both describe
        // a locked conference, so one condition can appear under two codes.
        codeDataArrayList.add(new ErrorCodeBean("402002","会议初始化失败"));
        codeDataArrayList.add(new ErrorCodeBean("402003","会议不存在"));
        codeDataArrayList.add(new ErrorCodeBean("402004","会议锁定"));
        // 402005 has exactly the same text as 402001. Showing the description cannot distinguish
        // them, and a reverse search by text always lands on 402001 because it is added first.
        codeDataArrayList.add(new ErrorCodeBean("402005","呼叫失败，该会议已最大人数上限或服务器已达最大用户上限"));
        codeDataArrayList.add(new ErrorCodeBean("402006","用户从其它地方加入"));
        codeDataArrayList.add(new ErrorCodeBean("402007","被移出会议"));
        codeDataArrayList.add(new ErrorCodeBean("402008","主持人结束了当前会议"));

        // The field is returned, not a copy, so callers receive a mutable list. Changes they make
        // stay on that list only; the next getData call builds a new one without those changes.
        return codeDataArrayList;
    }
}
