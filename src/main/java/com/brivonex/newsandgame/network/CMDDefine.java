/*
 * Holds two lookup enums: CMDID gives the numeric command codes that frame socket messages, and
 * NEWSCHANNEL gives the numeric news channel ids. Each constant also carries a Chinese label, and
 * toString joins the two as id_label.
 */
package com.brivonex.newsandgame.network;

public class CMDDefine {

    /**
     * Ids are not contiguous, so look them up by constant and never derive one from ordinal().
     * CMD_LOGIN's 100001 is the code LLWWebSocket writes after the length field.
     */
    public enum CMDID {
        CMD_HEARTBEAT("心跳", 100000),
        CMD_LOGIN("登录", 100001),
        CMD_GETCOIN("领取金币", 100002),
        CMD_CASHRECORD("提现记录", 100003),
        CMD_SIGN("用户签到", 100004),
        CMD_ATTR("属性", 100005),

        CMD_TASK("完成任务", 100007),
        CMD_CASH("用户提现", 100008),

        CMD_USERDATA("用户信息", 100013),
        CMD_USERDRAW("用户抽奖", 100014),

        CMD_DRAWMULTI("抽奖翻倍", 100023),
        CMD_DRAWEXTRA("抽奖额外奖励", 100024),

        CMD_CLOCKDRAW("打卡抽奖", 100025),
        CMD_CLOCKIN("打卡/报名打卡", 100026),
        CMD_BINDINVITE("填写邀请码", 100027),
        CMD_FRIENDINFO("获取好友列表信息", 100028),
        CMD_DELFRIEND("删除好友", 100029),
        CMD_INVITERANK("邀请奖励排行榜", 100030),
        CMD_MYINVITE("我的好友奖励", 100031),
        CMD_INVITEPACKET("今日收到的红包", 100032),
        CMD_UPDATE_INVITEGOLD("更新好友收益", 100033),
        CMD_FRIEND_SIGNREDBAG("领取好友签到红包", 100034),
        CMD_FRIEND_SHARE("领取每日好友分享红包", 100036);

        private int id;
        private String desc;

        /**
         * Arguments come as (label, id), the order every constant above uses.
         */
        CMDID(String desc, int id) {
            this.desc = desc;
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * E.g. CMD_LOGIN gives "100001_登录".
         */
        @Override
        public String toString() {
            return id + "_" + desc;
        }
    }


    /**
     * Declaration order differs from id order, and the ids lie between 1001 and 1081; getDesc
     * gives the label alone.
     */
    public enum NEWSCHANNEL {
        /**推荐*/
        RECOMMEND("推荐",1022),
        /**娱乐*/
        ENTERTAINMENT("娱乐",1001),
        /**视频*/
        VIDEO("视频",1057),
        /**热讯*/
        NEW("热讯",1081),
        /**健康*/
        HEALTH("健康",1043),
        /**军事*/
        MILITARY("军事",1012),
        /**母婴*/
        CHILD("母婴",1042),
        /**生活*/
        LIFE("生活",1035),
        /**游戏*/
        GAMES("游戏",1040),
        /**汽车*/
        CARS("汽车",1007),
        /**财经*/
        FINANC("财经",1006),
        /**科技*/
        TECH("科技",1013),
        /**热点*/
        HOT("热点",1021),
        /**图集*/
        PICS("图集",1068),
        /**搞笑*/
        FUNNY("搞笑",1025),
        /**体育*/
        SPORT("体育",1002),
        /**时尚*/
        FASHION("时尚",1009),
        /**女人*/
        WOMEN("女人",1034);


        private int id;
        private String desc;
        NEWSCHANNEL(String desc, int id) {
            this.desc = desc;
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public String getDesc(){
            return desc;
        }
        @Override
        public String toString() {
            // E.g. RECOMMEND gives "1022_推荐".
            return id + "_" + desc;
        }
    }
    /**
     *     推荐:    1022
     *     视频:    1057
     *     热讯:    1081
     *     娱乐:    1001
     *     健康:    1043
     *     军事:    1012
     *     汽车:    1007
     *     生活:    1035
     *     财经:    1006
     *     游戏:    1040
     *     体育:    1002
     *     图集:    1068
     *     热点:    1021
     *     科技:    1013
     *     搞笑:    1025
     *     女人:    1034
     *     母婴:    1042
     *     时尚:    1009
     */
}
