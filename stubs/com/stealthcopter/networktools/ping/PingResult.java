/*
 * Stand-in for the networktools library's PingResult (see Ping): whether one probe was answered,
 * and the time it took.
 */
package com.stealthcopter.networktools.ping;

public class PingResult {
    private final boolean reachable;
    private final float timeTaken;

    public PingResult(boolean reachable, float timeTaken) {
        this.reachable = reachable;
        this.timeTaken = timeTaken;
    }

    public boolean isReachable() {
        return reachable;
    }

    /** The probe's time in milliseconds. */
    public float getTimeTaken() {
        return timeTaken;
    }
}
