/*
 * Forwards each setEnabled call unchanged to the controller's setActiveProtection. It keeps the
 * controller and the view given at construction.
 */
package app.ui.blocking;

import blocker.BlockingContract;

public class TogglePresenter {


    private final BlockingContract controller;
    private final ToggleListener view;

    public TogglePresenter(BlockingContract controller, ToggleListener view){

        this.controller = controller;
        this.view = view;
    }



    public void setEnabled(boolean enabled){
        controller.setActiveProtection(enabled);
    }
}
