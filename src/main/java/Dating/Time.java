package Dating;

import java.time.LocalTime;

/**
 * A span or time of day in whole seconds, shown as "HH:MM:SS".
 */
public class Time {
    private int seconds;

    /**
     * Values past 59 carry over: Time(0, 0, 183) is 00:03:03.
     */
    public Time(int hours, int minutes, int seconds) {
        this.seconds = hours * 3600 + minutes * 60 + seconds;
    }

    /**
     * True gives the current time of day, false 00:00:00.
     */
    public Time(boolean now) {
        this(0, 0, now ? LocalTime.now().toSecondOfDay() : 0);
    }

    public void add(Time time) {
        seconds += time.seconds;
    }

    @Override
    public String toString() {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
