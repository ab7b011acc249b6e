/*
 * Stand-in for the networktools library's PingResult (see Ping): the time one probe took.
 */
package com.stealthcopter.networktools.ping;

public class PingResult {
    private final float timeTaken;

    public PingResult(float timeTaken) {
        this.timeTaken = timeTaken;
    }

    /** The probe's time in milliseconds. */
    public float getTimeTaken() {
        return timeTaken;
    }
}
