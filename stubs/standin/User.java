// Per-user state of the stand-in game server (see GameServer). Kept in memory only; GameServer
// guards every access with its own lock.
package standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

class User {
    final int id;
    String openId = "";
    String unionId = "";
    String nickName = "";
    String avatar = "";
    final LocalDate registered;

    /** The day the daily fields below belong to; rollDay resets them on a new day. */
    LocalDate day;

    int coin;
    int coinToday;
    /** Rows {type, value, time in seconds}, newest first. */
    final List<Map<String, Object>> coinHistory = new ArrayList<>();

    LocalDate lastSign;
    int signStreak;
    final Set<Integer> newerSigned = new TreeSet<>();   // 0-based newer day indices claimed
    LocalDate lastNewerSign;

    final Set<Integer> newerTasks = new TreeSet<>();
    final Set<Integer> dailyTasks = new TreeSet<>();     // daily
    final Set<Integer> advanceTasks = new TreeSet<>();
    int cpaTaskCount;

    int drawNum;                                         // daily
    final Set<Integer> drawExtra = new TreeSet<>();      // daily
    int lastDrawAward;                                   // the award drawMulti may double once

    long enlistTime;                                     // ms; 0 when not enlisted
    LocalDate enlistDate;
    int clockDays;
    LocalDate lastClock;
    int clockTotalDays;
    int clockTotalCoin;
    int clockDrawNum;

    int inviter;
    final Map<Integer, Long> invitees = new LinkedHashMap<>();       // invitee id -> bind time ms
    final Set<Integer> friends = new LinkedHashSet<>();
    final Set<Integer> friendPackets = new TreeSet<>();              // daily: friends whose sign packet was taken
    final Set<String> sharesClaimed = new LinkedHashSet<>();
    final List<Map<String, Object>> shareRecord = new ArrayList<>(); // daily: {avatar, num}
    final Map<Integer, Integer> inviteIncome = new LinkedHashMap<>();      // friend id -> coins earned from them
    final Map<Integer, Integer> inviteIncomeToday = new LinkedHashMap<>(); // daily
    int invitePending;
    int inviteCollected;

    LocalDate lastNewerCash;                             // the day the new users' option was last taken
    /** Orders {time as ISO-8601 text, money in fen}, newest first. */
    final List<Map<String, Object>> cashOrders = new ArrayList<>();
    final Set<Integer> gameAwards = new LinkedHashSet<>();

    User(int id, LocalDate today, int drawMaxNum) {
        this.id = id;
        this.registered = today;
        this.day = today;
        this.drawNum = drawMaxNum;
    }

    void rollDay(LocalDate today, int drawMaxNum) {
        if (today.equals(day)) {
            return;
        }
        day = today;
        coinToday = 0;
        dailyTasks.clear();
        drawNum = drawMaxNum;
        drawExtra.clear();
        lastDrawAward = 0;
        friendPackets.clear();
        shareRecord.clear();
        inviteIncomeToday.clear();
    }

    boolean signedToday(LocalDate today) {
        return today.equals(lastSign);
    }

    /** Days of the current sign-in run shown to the client: counts today once signed. */
    int signNum(LocalDate today, int days) {
        if (today.equals(lastSign)) {
            return signStreak;
        }
        if (today.minusDays(1).equals(lastSign)) {
            return signStreak % days;
        }
        return 0;
    }

    /** 0-based index of today in the newer period, or -1 once it is over. */
    int newerIndex(LocalDate today, int days) {
        long i = today.toEpochDay() - registered.toEpochDay();
        return i >= 0 && i < days ? (int) i : -1;
    }
}
