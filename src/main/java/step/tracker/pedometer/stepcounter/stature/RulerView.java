/*
 * Lets a stature screen read and set a ruler without knowing which value it holds. setValue takes
 * both the metric and the imperial value plus the chosen system, and getResult returns a Result
 * with the metric value and that choice.
 */
package step.tracker.pedometer.stepcounter.stature;

/**
 * A ruler for one body value (height, weight or target weight) in its two units.
 */
public interface RulerView {

    /** What the ruler holds: the value in metric units (cm or kg) and whether metric was chosen. */
    Result getResult();

    /** Shows metric (cm or kg) or, when metric is false, imperial, each from its own value. */
    void setValue(float metricValue, float imperialValue, boolean metric);

    /**
     * An immutable snapshot whose fields are all final and set in the constructor; getValue
     * returns the value given as the constructor's second argument.
     */
    class Result {
        private final boolean metric;
        private final float value;
        private final float imperialValue;

        public Result(boolean metric, float value, float imperialValue) {
            this.metric = metric;
            this.value = value;
            this.imperialValue = imperialValue;
        }

        public boolean isMetric() {
            return metric;
        }

        public float getValue() {
            return value;
        }
    }
}
