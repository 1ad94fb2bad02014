/*
 * Receives, in order, the start, finish and result of an option calculation.
 */
package app.ui.registration;

import options.ModeConstants;

public interface StateCallback {
    void onCalculationStarted();

    void onCalculationFinished();

    void onResult(ModeConstants modeConstants);
}
