/*
 * Bridges a calculator and a view. start tells the view that calculation began, then asks the
 * calculator, and when it calls back reports finished followed by the result.
 */
package app.ui.registration;

import options.ModeConstants;
import options.OptionCalculator;

public class ActionController {
    StateCallback view;
    OptionCalculator controller;

    public ActionController(StateCallback view, OptionCalculator controller) {
        this.view = view;
        this.controller = controller;
    }

    public void start() {
        // Called before calculate, so the started notice always comes before finished or result.
        view.onCalculationStarted();
        controller.calculate(new OptionCalculator.Callback() {
            @Override
            public void onCalculated(ModeConstants option) {
                // Finished is signalled before the result is delivered.
                view.onCalculationFinished();
                view.onResult(option);
            }
        });
    }
}
