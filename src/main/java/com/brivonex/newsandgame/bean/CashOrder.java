package com.brivonex.newsandgame.bean;

import java.util.Date;

/**
 * One past withdrawal of the cash record reply. Gson fills a list of these from that JSON array.
 */
public class CashOrder {

    private Date time;                  //提现时间
    private Integer money;              //金额，单位分

    public Date getTime() {
        return time;
    }

    public Integer getMoney() {
        return money;
    }
}
