package com.brivonex.newsandgame.bean;

/**
 * One newer, daily or advance task row on the earnings tab. Gson fills target, award and type
 * from the server's JSON; the other fields are set on the client from resources and local
 * progress.
 */
public class ExtraTask {

    private int id;                     //列表中的位置，领取时发给服务器
    /**
     * After parsing this holds the server's value. The client then overwrites it with the list
     * kind: 1 newer, 2 daily, 3 advance. For advance tasks the server value is kept in awardType
     * first.
     */
    private int type;
    private int awardType;              //2表示现金奖励
    private int actionType;             //EnumDefine.TaskActioinType的id
    private int target;                 //目标次数，0表示无进度
    private int award;                  //奖励数
    private int finishStep;             //当前进度
    /**
     * 0 not done, 1 done and claimable, 2 claimed.
     */
    private int stat;
    private String title;
    private String desc;
    private String btnText;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAwardType() {
        return awardType;
    }

    public void setAwardType(int awardType) {
        this.awardType = awardType;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public int getTarget() {
        return target;
    }

    public int getAward() {
        return award;
    }

    public int getFinishStep() {
        return finishStep;
    }

    public void setFinishStep(int finishStep) {
        this.finishStep = finishStep;
    }

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }
}
