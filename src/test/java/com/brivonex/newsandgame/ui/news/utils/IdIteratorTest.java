/*
 * Two threads, this one and another, each take 1000 ids from one IdIterator. 2000 distinct values
 * means no id was handed out twice, and the next call returning 2000 shows the ids ran from 0 with
 * no gaps.
 */
package com.brivonex.newsandgame.ui.news.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class IdIteratorTest {

    @Test
    public void concurrentCallersGetDistinctIdsFromZero() throws InterruptedException {
        IdIterator ids = new IdIterator();
        Set<Integer> seen = ConcurrentHashMap.newKeySet();
        Runnable take = () -> {
            for (int i = 0; i < 1000; i++) {
                seen.add(ids.next());
            }
        };
        Thread other = new Thread(take);
        other.start();
        take.run();
        other.join();

        assertEquals(2000, seen.size());
        assertEquals(2000, ids.next());
    }
}
