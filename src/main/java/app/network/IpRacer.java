/*
 * Probes a list of IP strings for reachability and orders the outcomes by measured delay.
 * createProbeTasks wraps each IP in a Callable ProbeTask. Each call records whether the address
 * answered within one second and how long that took. ProbeResult compares by delay, so a sort puts
 * the fastest first.
 */
package app.network;

import android.support.v4.media.StringHelper;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import network.kit.NetworkLogger;

public final class IpRacer {
	public final ConcurrentHashMap<String, Long> lastRaceTimes = new ConcurrentHashMap<>();

	public long raceIntervalMillis = TimeUnit.MINUTES.toMillis(10L);

	/**
	 * 为每个 IP 创建一个探测任务
	 */
	public static ArrayList createProbeTasks(List list) {
		// Keeps list order, one task per element; elements must be Strings or the cast throws.
		ArrayList<ProbeTask> task = new ArrayList<>();
		String host;
		for (Iterator iterator = list.iterator(); iterator.hasNext(); task.add(new ProbeTask(host))) {
			host = (String) iterator.next();
		}
		return task;
	}

	/**
	 * 探测结果，按延迟由小到大排序
	 */
	public static final class ProbeResult implements Comparable {
		public boolean reachable;
		public long delayMs;
		public String ip;

		@Override
		public final int compareTo(Object obj1) {
			ProbeResult obj2 = (ProbeResult) obj1;
			long score = this.delayMs;
			long anotherScore = obj2.delayMs;
			// Ascending by delay: 120 ms against 300 ms gives -180, so the 120 ms result sorts
			// first.
			return (int) (score - anotherScore);
		}
	}

	/**
	 * 在 1 秒内探测 IP 是否可达，不可达或出错时延迟记为 1000 毫秒
	 */
	public static final class ProbeTask implements Callable {
		public final String ip;

		public ProbeTask(String ip) {
			this.ip = ip;
		}

		@Override
		public final Object call() {
			ProbeResult result = new ProbeResult();
			result.ip = ip;
			try {
				long currentTime = System.currentTimeMillis();
				boolean reachable = InetAddress.getByName(ip).isReachable(1000);
				long delayMillis = System.currentTimeMillis() - currentTime;
				result.reachable = reachable;
				// Charging the full timeout places unreachable addresses after those that answered
				// in under a second when results are sorted.
				result.delayMs = reachable ? delayMillis : 1000;
				StringBuilder msg = new StringBuilder("IP:").append(ip).append(",success:").append(result.reachable)
						.append(",delayMs:").append(result.delayMs);
				NetworkLogger.logDebug("IPRaceTask", msg.toString());
			} catch (IOException e) {
				String errorMsg = StringHelper.newBuilder("IP (").append(ip).append(") 竞速失败: ").append(e).toString();
				NetworkLogger.logError("IPRaceTask", errorMsg);
				result.reachable = false;
				result.delayMs = 1000;
			}
			return result;
		}
	}
}
