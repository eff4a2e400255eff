/*
 * Issues sequential int ids starting at 0, one per synchronized call.
 */
package com.brivonex.newsandgame.ui.news.utils;

public class IdIterator {

    private int id = 0;

    public synchronized int next(){
        return id++;
    }
}
