/*
 * Declares the stat_info operations: batch insert, batch delete, and lookups of an event's rows on
 * one date or on every other date.
 */
package app.stats.db;

import com.hihonor.hm.common.report.db.entity.StatInfo;

import java.util.ArrayList;
import java.util.List;

public interface StatDao {

    ArrayList<StatInfo> queryByEventExcludingDate(String now, String eventId);

    void insert(ArrayList<StatInfo> statInfo);

    void delete(List<StatInfo> statInfo);

    ArrayList<StatInfo> queryByDateAndEvent(String date, String eventId);

}
