/*
 * Mutable holder of the app's option state, filled field by field through setters.
 */
package options;

/**
 * The app's active option: the value kept in the preference "current_active_option" (none, free,
 * activated with a code, subscribed), with the months left, the activation date, the mode and its
 * details.
 */
public class ModeConstants {
    /**
     * Values of activeOption. OPTION_NONE is both the default here and the value
     * DefaultOptionCalculator falls back to.
     */
    public static final int OPTION_NONE = 0;
    public static final int OPTION_FREE = 1;
    public static final int OPTION_ACTIVATED = 2;
    public static final int OPTION_SUBSCRIBED = 3;

    /**
     * TRIAL equals OPTION_FREE numerically, so a value alone does not tell which constant was
     * meant.
     */
    public static final int TRIAL = 1;

    private int activeOption = OPTION_NONE;
    /**
     * Defaults: monthsLeft and mode are 0, and details and activationDate are null.
     */
    private int monthsLeft;
    private int mode;
    private String details;
    private String activationDate;

    public int getActiveOption() {
        return activeOption;
    }

    /**
     * There is no range check: any int is stored, including values outside the four options.
     */
    public void setActiveOption(int activeOption) {
        this.activeOption = activeOption;
    }

    public int getMonthsLeft() {
        return monthsLeft;
    }

    public void setMonthsLeft(int monthsLeft) {
        this.monthsLeft = monthsLeft;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setActivationDate(String activationDate) {
        this.activationDate = activationDate;
    }
}
