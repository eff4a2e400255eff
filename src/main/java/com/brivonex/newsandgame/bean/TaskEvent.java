package com.brivonex.newsandgame.bean;

/**
 * A tap on a task row that is not claimable yet. The type is an EnumDefine.TaskActioinType id and
 * the index is the row's position in its list.
 */
public class TaskEvent {

    private int type;
    private int index;

    public TaskEvent(int type, int index) {
        this.type = type;
        this.index = index;
    }

    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }
}
