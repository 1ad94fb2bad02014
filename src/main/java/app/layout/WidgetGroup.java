/*
 * Holds child ConstraintWidget objects in a growable array, where childCount marks how many
 * leading slots are in use. addChild appends and doubles the array when it is full, and
 * clearChildren empties it; solveChildren and getFirstAnchor walk only the first childCount slots.
 */
package app.layout;

import androidx.constraintlayout.solver.widgets.ConstraintWidget;
import androidx.constraintlayout.solver.widgets.analyzer.h_2;
import androidx.constraintlayout.solver.widgets.analyzer.n_2;
import androidx.constraintlayout.solver.widgets.d_2;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class WidgetGroup extends ConstraintWidget implements ChildContainer {
	/**
	 * Starts with room for 4; slots from childCount onward stay null, because the array copy pads
	 * with null and clearChildren fills with null.
	 */
	public ConstraintWidget[] children = new ConstraintWidget[4];
	public int childCount = 0;

	public WidgetGroup() {}

	@Override
	public void addChild(ConstraintWidget widget) {
		// Adding the group to itself, or adding null, is ignored; a widget added twice is stored
		// twice.
		if (widget == this || widget == null) {
			return;
		}
		// With 4 children in a 4-slot array, the fifth add makes childCount 5, the array is copied
		// to 8 slots and the widget lands at index 4.
		childCount++;
		ConstraintWidget[] widgets = children;
		// Podwaja pojemność tablicy, gdy brakuje miejsca
		if (childCount > widgets.length) {
			children = Arrays.copyOf(widgets, widgets.length * 2);
		}
		widgets = children;
		int i = childCount - 1;
		widgets[i] = widget;
	}

	@Override
	public void applyLayout(d_2 container) {}

	@Override
	public void clearChildren() {
		childCount = 0;
		Arrays.fill(children, null);
	}

	/**
	 * Runs two full passes: group.a on every child first, then h_2.a on every child with the same
	 * orientation, list and group, so the first pass finishes for all children before the second
	 * starts.
	 */
	public void solveChildren(ArrayList list, int orientation, n_2 group) {
		for (int i = 0;; i++) {
			if (i >= childCount) {
				for (int j = 0;; j++) {
					if (j >= childCount) {
						return;
					}
					h_2.a(children[j], orientation, list,
							group);
				}
			}
			group.a(children[i]);
		}
	}

	/**
	 * Scans in insertion order and returns the first A0 (orientation 0) or B0 (orientation 1) that
	 * is not -1; returns -1 when there are no children, no child has such a value, or the
	 * orientation is any other value.
	 */
	public int getFirstAnchor(int orientation) {
		int j = 0;
		for (int i = 0;; i++) {
			if (i >= childCount) {
				return -1;
			}
			ConstraintWidget widget = children[i];
			if (orientation == 0) {
				j = widget.A0;
				if (j != -1) {
					return j;
				}
			}
			if (orientation == 1) {
				j = widget.B0;
				if (j != -1) {
					return j;
				}
			}
		}
	}
}
