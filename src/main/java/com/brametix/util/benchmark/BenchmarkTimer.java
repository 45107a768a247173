/*
 * Measures elapsed time between start and stop with System.nanoTime, reported in whole
 * milliseconds with the remainder truncated.
 */
package com.brametix.util.benchmark;

public class BenchmarkTimer {
	private long startTime;
	private long stopTime;

	public void start() {
		startTime = System.nanoTime();
	}

	public void stop() {
		stopTime = System.nanoTime();
	}

	public long getMilliseconds() {
		return (stopTime - startTime) / 1_000_000;
	}
}
