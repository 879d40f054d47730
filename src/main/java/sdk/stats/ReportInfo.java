/*
 * Mutable data holder with public fields and no behaviour of its own.
 */
package sdk.stats;

import java.util.List;

/**
 * 上报信息
 */
public final class ReportInfo {
    public String category;

    public String description;

    public int priority;

    public List<String> tags;
}
