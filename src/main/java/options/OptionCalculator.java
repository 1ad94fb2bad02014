/*
 * Asynchronous contract: calculate delivers the current option through a Callback.
 */
package options;

/**
 * Works out the app's current option and hands it to the callback.
 */
public interface OptionCalculator {

    interface Callback {
        void onCalculated(ModeConstants option);
    }

    void calculate(Callback callback);
}
