/*
 * Holds a plain hours, minutes and seconds triple, with static helpers that add or subtract two
 * values field by field and carry or borrow between units. Hours are never wrapped at 24.
 */
package garsano.time_calc;

public class TimeValue
{

    int hours;
    int minutes;
    int seconds;

    public TimeValue(int hours, int minutes, int seconds)
    {
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
    }

    /**
     * Example: 0:50:45 + 0:20:30 sums to 0:70:75, and the loops carry that to 0:71:15 and then
     * 1:11:15. Negative fields are not carried.
     */
    public static TimeValue add(TimeValue v1, TimeValue v2)
    {

        TimeValue finalVal = new TimeValue(0, 0, 0);

        finalVal.seconds = v1.seconds + v2.seconds;
        finalVal.minutes = v1.minutes + v2.minutes;
        finalVal.hours = v1.hours + v2.hours;

        while (finalVal.seconds >= 60) {
            finalVal.minutes++;
            finalVal.seconds -= 60;
        }
        while (finalVal.minutes >= 60) {
            finalVal.hours++;
            finalVal.minutes -= 60;
        }

        return finalVal;
    }

    // Borrows from v1 in place before subtracting
    public static TimeValue subtract(TimeValue v1, TimeValue v2)
    {
        // Example: 1:05:10 minus 0:20:30 borrows to 0:64:70 in v1, giving 0:44:40. The caller's v1
        // is left as 0:64:70.
        TimeValue finalVal = new TimeValue(0, 0, 0);
        while (v1.seconds < v2.seconds) {
            v1.minutes--;
            v1.seconds += 60;
        }
        finalVal.seconds = v1.seconds - v2.seconds;
        while (v1.minutes < v2.minutes) {
            v1.hours--;
            v1.minutes += 60;
        }
        finalVal.minutes = v1.minutes - v2.minutes;
        finalVal.hours = v1.hours - v2.hours;
        if (finalVal.hours >= 0) {
            while (finalVal.seconds >= 60) {
                finalVal.minutes++;
                finalVal.seconds -= 60;
            }
            while (finalVal.minutes >= 60) {
                finalVal.hours++;
                finalVal.minutes -= 60;
            }

            while (finalVal.minutes < 0) {
                finalVal.hours--;
                finalVal.minutes += 60;
            }

            while (finalVal.seconds < 0) {
                if (finalVal.minutes > 0) {
                    finalVal.minutes--;
                    finalVal.seconds += 60;
                } else {
                    break;
                }
            }

            return finalVal;
        } else {
            // With negative hours, minutes and seconds are pushed to zero or below so all fields
            // share the sign: 0:10:00 minus 1:00:00 gives -1:10:00, which becomes 0:-50:00.
            while (finalVal.seconds > 0) {
                finalVal.minutes++;
                finalVal.seconds -= 60;
            }
            while (finalVal.minutes > 0) {
                finalVal.hours++;
                finalVal.minutes -= 60;
            }

            return finalVal;
        }
    }
}
