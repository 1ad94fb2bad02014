/*
 * Binds the settings screen under a ScrollView root: a header, eight check boxes, a recycler view,
 * seven labels and two section layouts. inflate builds the settings layout and calls bind, which
 * resolves all nineteen children by ID in a fixed order. Any missing child makes bind throw a
 * NullPointerException naming the first failing ID, so a built holder has no null fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import valritro.blocker.app.LayoutResources;
import valritro.blocker.app.ViewResources;

public final class SettingsBinding {
    /**
     * bind's cast requires a ScrollView root. A ScrollView holds only one direct child, so every
     * field below is found somewhere inside that child's subtree.
     */
    private final ScrollView root;

    public final TextView headerText;

    /**
     * The options are looked up in letter order, A to H, right after headerText.
     */
    public final CheckBox optionA;

    public final CheckBox optionB;

    public final CheckBox optionC;

    public final CheckBox optionD;

    public final CheckBox optionE;

    public final CheckBox optionF;

    public final CheckBox optionG;

    public final CheckBox optionH;

    public final RecyclerView itemList;

    public final TextView labelOne;

    public final TextView labelTwo;

    public final TextView labelThree;

    public final TextView labelFour;

    public final TextView labelFive;

    public final TextView labelSix;

    public final TextView labelSeven;

    public final LinearLayout sectionOne;

    public final LinearLayout sectionTwo;

    private SettingsBinding(@NonNull ScrollView root, @NonNull TextView headerText,
            @NonNull CheckBox optionA, @NonNull CheckBox optionB, @NonNull CheckBox optionC,
            @NonNull CheckBox optionD, @NonNull CheckBox optionE, @NonNull CheckBox optionF,
            @NonNull CheckBox optionG, @NonNull CheckBox optionH,
            @NonNull RecyclerView itemList, @NonNull TextView labelOne,
            @NonNull TextView labelTwo, @NonNull TextView labelThree, @NonNull TextView labelFour,
            @NonNull TextView labelFive, @NonNull TextView labelSix, @NonNull TextView labelSeven,
            @NonNull LinearLayout sectionOne, @NonNull LinearLayout sectionTwo) {
        this.root = root;
        this.headerText = headerText;
        this.optionA = optionA;
        this.optionB = optionB;
        this.optionC = optionC;
        this.optionD = optionD;
        this.optionE = optionE;
        this.optionF = optionF;
        this.optionG = optionG;
        this.optionH = optionH;
        this.itemList = itemList;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.labelFive = labelFive;
        this.labelSix = labelSix;
        this.labelSeven = labelSeven;
        this.sectionOne = sectionOne;
        this.sectionTwo = sectionTwo;
    }

    @NonNull
    public ScrollView getRoot() {
        return root;
    }

    @NonNull
    public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, parent must be non-null for addView; otherwise it only shapes
        // the root's layout parameters.
        View root = inflater.inflate(LayoutResources.settingsLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one breaks out to the error below.
        int id;
        missingId: {
            // Suppose optionC is missing: headerText, optionA and optionB succeed, id is then set
            // to optionC, and the null check breaks out. The error names optionC even if later
            // views such as labelSeven are missing too.
            id = ViewResources.headerText;
            TextView headerText = ViewBindings.findChildViewById(rootView, id);
            if (headerText == null) {
                break missingId;
            }

            id = ViewResources.optionA;
            CheckBox optionA = ViewBindings.findChildViewById(rootView, id);
            if (optionA == null) {
                break missingId;
            }

            id = ViewResources.optionB;
            CheckBox optionB = ViewBindings.findChildViewById(rootView, id);
            if (optionB == null) {
                break missingId;
            }

            id = ViewResources.optionC;
            CheckBox optionC = ViewBindings.findChildViewById(rootView, id);
            if (optionC == null) {
                break missingId;
            }

            id = ViewResources.optionD;
            CheckBox optionD = ViewBindings.findChildViewById(rootView, id);
            if (optionD == null) {
                break missingId;
            }

            id = ViewResources.optionE;
            CheckBox optionE = ViewBindings.findChildViewById(rootView, id);
            if (optionE == null) {
                break missingId;
            }

            id = ViewResources.optionF;
            CheckBox optionF = ViewBindings.findChildViewById(rootView, id);
            if (optionF == null) {
                break missingId;
            }

            id = ViewResources.optionG;
            CheckBox optionG = ViewBindings.findChildViewById(rootView, id);
            if (optionG == null) {
                break missingId;
            }

            id = ViewResources.optionH;
            CheckBox optionH = ViewBindings.findChildViewById(rootView, id);
            if (optionH == null) {
                break missingId;
            }

            id = ViewResources.itemList;
            // A view under this ID that is not a RecyclerView fails with a ClassCastException at
            // this assignment, not with the missing-view message.
            RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
            if (itemList == null) {
                break missingId;
            }

            id = ViewResources.labelOne;
            TextView labelOne = ViewBindings.findChildViewById(rootView, id);
            if (labelOne == null) {
                break missingId;
            }

            id = ViewResources.labelTwo;
            TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
            if (labelTwo == null) {
                break missingId;
            }

            id = ViewResources.labelThree;
            TextView labelThree = ViewBindings.findChildViewById(rootView, id);
            if (labelThree == null) {
                break missingId;
            }

            id = ViewResources.labelFour;
            TextView labelFour = ViewBindings.findChildViewById(rootView, id);
            if (labelFour == null) {
                break missingId;
            }

            id = ViewResources.labelFive;
            TextView labelFive = ViewBindings.findChildViewById(rootView, id);
            if (labelFive == null) {
                break missingId;
            }

            id = ViewResources.labelSix;
            TextView labelSix = ViewBindings.findChildViewById(rootView, id);
            if (labelSix == null) {
                break missingId;
            }

            id = ViewResources.labelSeven;
            TextView labelSeven = ViewBindings.findChildViewById(rootView, id);
            if (labelSeven == null) {
                break missingId;
            }

            id = ViewResources.sectionOne;
            LinearLayout sectionOne = ViewBindings.findChildViewById(rootView, id);
            if (sectionOne == null) {
                break missingId;
            }

            id = ViewResources.sectionTwo;
            LinearLayout sectionTwo = ViewBindings.findChildViewById(rootView, id);
            if (sectionTwo == null) {
                break missingId;
            }

            // Many arguments share a type: eight CheckBoxes, eight TextViews and two
            // LinearLayouts. Swapping two of them would still compile but bind the wrong views, so
            // the order must match the constructor exactly.
            return new SettingsBinding((ScrollView) rootView, headerText, optionA, optionB, optionC,
                    optionD, optionE, optionF, optionG, optionH, itemList, labelOne, labelTwo,
                    labelThree, labelFour, labelFive, labelSix, labelSeven, sectionOne, sectionTwo);
        }
        // Only the first missing ID is reported; fixing it may reveal the next one on the
        // following run.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
