/*
 * Keeps child widgets in an ArrayList and makes this list the parent of each one.
 * resetSolverVariables resets this widget and then each child with the same solver, and reset
 * clears the children before the base reset runs.
 */
package app.layout;

import androidx.constraintlayout.solver.widgets.ConstraintWidget;

import java.util.ArrayList;

public abstract class WidgetList extends ConstraintWidget {
	public ArrayList<ConstraintWidget> children = new ArrayList();

	public WidgetList() {
	}

	/**
	 * The previous parent is cast to WidgetList, so a widget whose parent is some other type
	 * throws ClassCastException here.
	 */
	public void addChild(ConstraintWidget widget) {
		this.children.add(widget);
		// Usuwa widżet z poprzedniego rodzica przed przypisaniem nowego
		if (widget.getParent() != null) {
			((WidgetList) widget.getParent()).removeChild(widget);
		}
		widget.setParent(this);
	}

	public abstract void computeLayout();

	/**
	 * Returns the live list, so changes a caller makes affect this group.
	 */
	public ArrayList<ConstraintWidget> getChildren() {
		return this.children;
	}

	/**
	 * Besides leaving the list, the widget has its own reset called.
	 */
	public void removeChild(ConstraintWidget widget) {
		this.children.remove(widget);
		widget.reset();
	}

	public void clearChildren() {
		this.children.clear();
	}

	@Override
	public void reset() {
		this.children.clear();
		super.reset();
	}

	@Override
	public void resetSolverVariables(androidx.constraintlayout.solver.Cache solver) {
		super.resetSolverVariables(solver);
		int k = this.children.size();
		for (int i = 0; ; i++) {
			if (i >= k) {
				return;
			}
			ConstraintWidget widget = this.children.get(i);
			widget.resetSolverVariables(solver);
		}
	}
}
