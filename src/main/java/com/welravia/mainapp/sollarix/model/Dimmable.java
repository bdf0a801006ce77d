package com.welravia.mainapp.sollarix.model;

public interface Dimmable {
    /**
     * Sets the value of the parameter normalized to fit the range 0-1.
     */
    void setValue(float value);

    /**
     * Sets the value of the parameter in percents.
     */
    void setPercent(int percent);

    /**
     * Equivalent to setPercent(0-100) or setValue(0-1)
     */
    void setOn(boolean on);

    boolean isOn();

    /**
     * In percents.
     */
    int getPercent();

    /**
     * Normalized to fit the range 0-1.
     */
    float getValue();

    /**
     * Converts between the 0-1 value and whole percents. Any Dimmable can build its percent and
     * on/off methods on getValue and setValue this way.
     */
    final class DimmableHelper {
        public static int getPercent(Dimmable dimmable) {
            // Rounds to the nearest percent rather than truncating, so a value of 0.456 reads as
            // 46, not 45.
            return kotlin.math.MathKt.roundToInt(dimmable.getValue() * 100);
        }

        public static void setPercent(Dimmable dimmable, int percent) {
            // The cast to float comes before the division so 50 gives 0.5. Integer division would
            // turn every percent below 100 into 0.
            dimmable.setValue((float) percent / 100);
        }

        public static void setOn(Dimmable dimmable, boolean on) {
            dimmable.setValue(on ? 1 : 0);
        }

        public static boolean isOn(Dimmable dimmable) {
            // Any value above 0 counts as on, so even 0.001 is on. setOn writes only 1 or 0.
            return dimmable.getValue() > 0;
        }
    }
}
