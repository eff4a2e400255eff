/*
 * Defines two enums whose constants pair a Chinese description with an explicit int id; getId
 * exposes that id and toString joins the id and the description.
 */
package com.brivonex.newsandgame.data;

public class EnumDefine {

    public enum GoldAddType {
        /**
         * Ids run from 1 to 8 in declaration order, so ordinal() is one less than getId for each
         * constant.
         */
        StartCountdown("开始倒计时",1),StopCountdown("停止倒计时",2),ShowProgress("显示倒计时",3),HideProgress("隐藏倒计时",4),ShowProgressVideo("视频页倒计时",5),StartCountdownVideo("视频页开始倒计时",6),
        SaveGoldId("设置新闻或视频获取金币时的id",7),HideProgressVideo("隐藏倒计时(视频页)",8);
        private String desc;
        private int id;
        GoldAddType(String desc, int i) {
            this.desc = desc;
            this.id = i;
        }
        public int getId() {
            return id;
        }

        @Override
        public String toString() {
            // For example, StartCountdown gives "1_开始倒计时".
            return id+"_"+desc;
        }
    }

    public enum TaskActioinType {
        TONEWS("阅读资讯",1),
        TOSHARE("助力阅读",2),
        TOFILLINVITE("填写邀请码",3),
        TOCLOCKIN("打卡赚钱",4),
        TOADVIDEO("福利视频",5),
        TONOVELS("阅读小说",6),
        /**
         * TONOTIFICATION and TOREADPUSH share the same description but have ids 7 and 12, so only
         * the id tells them apart.
         */
        TONOTIFICATION("阅读推送",7),
        TOGAMES("试玩游戏",8),
        TOTASK("做任务",9),
        TOVIDEOS("观看小视频",10),
        TOINVITEFRIEND("邀请亲友赚6元",11),
        TOREADPUSH("阅读推送",12),
        TOLOTTERY("抽奖",13);
        private String desc;
        private int id;
        TaskActioinType(String desc, int i) {
            this.desc = desc;
            this.id = i;
        }
        public int getId() {
            return id;
        }

        @Override
        public String toString() {
            return id+"_"+desc;
        }

        /**
         * Linear scan over values(); an id with no constant, such as 0 or 14, returns null, so
         * callers must check.
         */
        public static TaskActioinType getByValue(int i) {
            TaskActioinType[] array = TaskActioinType.values();
            for(TaskActioinType item : array) {
                if (item.getId() == i) {
                    return item;
                }
            }
            return null;
        }
    }
}
