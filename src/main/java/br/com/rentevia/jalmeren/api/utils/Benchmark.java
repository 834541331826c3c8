/*
 * Accumulates wall-clock durations per named marker in one shared instance that every static
 * method reaches through getInstance. markStart records a start time and markEnd adds the elapsed
 * interval to that name's running total. mark toggles between the two, so paired calls with the
 * same name time one interval. print_report prints the totals sorted by name, and reset clears
 * both maps.
 */
package br.com.rentevia.jalmeren.api.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Benchmark {	
	
	/**
	 * Start timestamps in milliseconds for markers that are currently running; an entry is removed
	 * when its marker ends.
	 */
	Map<String, Long> listStart = new HashMap<String, Long>();
	/**
	 * Accumulated elapsed milliseconds per marker name, summed over every completed start/end
	 * pair.
	 */
	Map<String, Long> listTime  = new HashMap<String, Long>();
	public static Benchmark master_instance = null;

	/**
	 * Every construction replaces master_instance, so timings held by an earlier instance stop
	 * being visible to the static methods.
	 */
	public Benchmark () {
		Benchmark.master_instance = this; 
	}
	
	public static void markStart (String name) {
		Benchmark bm = Benchmark.getInstance();
		// A second start for a name that is already running is ignored, so the earlier timestamp
		// is kept.
		if (!bm.listStart.containsKey(name))
		  bm.listStart.put(name, Benchmark.getTime());
	}

	public static void markEnd (String name) {
		Benchmark bm = Benchmark.getInstance();
		if (bm.listStart.containsKey(name)) {
			Long end   = Benchmark.getTime();
			Long start = bm.listStart.get(name);
			bm.listStart.remove(name);
			// Totals add up across intervals: 250 ms followed by 100 ms for the same name leaves
			// 350.
			if (bm.listTime.get(name) == null) {
				bm.listTime.put(name, end - start);
			} else {
				bm.listTime.put(name, (end - start + bm.listTime.get(name)));
			}
		} else {
			System.out.println("[Benchmark] Marker " + name + " was not started.");
		}
	}

 	public static void mark (String name) {
		Benchmark bm = Benchmark.getInstance();
		if (bm.listStart.containsKey(name)) {
			Benchmark.markEnd(name);
		} else {
			Benchmark.markStart(name);
		}
	}

    public static Long getTime () {
	  return System.currentTimeMillis();
    }

	public static void print_report () {
		Benchmark bm = Benchmark.getInstance();
        // Names that are still running have only a start entry, so they are left out of the
        // report.
        ArrayList<String> keys = new ArrayList<String>(bm.listTime.keySet());
        Collections.sort(keys);
		for (String key : keys) {
			Long value = bm.listTime.get(key);
			System.out.println("[Benchmark] |" + key + ": " + value);
		}
	}
	
	/**
	 * The constructor stores itself in master_instance, so the first call creates the shared
	 * instance and later calls return it.
	 */
	public static Benchmark getInstance() {
		Benchmark rc = Benchmark.master_instance;
		if (Benchmark.master_instance == null) {
			rc = new Benchmark();
		}
		return rc;
	}
	
	public static void reset() {
		Benchmark bm = Benchmark.getInstance();
		bm.listStart.clear();
		bm.listTime.clear();
		
	}
}
