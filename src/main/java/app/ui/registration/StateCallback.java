package app.ui.registration;

import options.ModeConstants;

interface StateCallback {
    void onCalculationStarted();

    void onCalculationFinished();

    void onResult(ModeConstants modeConstants);
}
