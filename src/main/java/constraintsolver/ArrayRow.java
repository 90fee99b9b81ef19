/*
 * Represents one equation of a linear system as a subject variable, a constant and sparse
 * coefficients held in a Row store. The create methods fill in coefficient patterns for equality
 * and inequality constraints, and getPivotCandidate chooses an entering variable. updateFromSystem
 * makes a variable the row's subject by dividing through. The two updateFromRow methods substitute
 * known values or other rows' definitions, and flag the system when a row becomes empty.
 */
package constraintsolver;

import java.util.ArrayList;

public class ArrayRow implements Solver.EquationRow {

    public final ArrayList<Variable> variables = new ArrayList<Variable>();
    public boolean done;
    public Row storage;
    public float constantValue;
    public Variable variable;

    /**
     * Leaves storage null, so a store must be assigned before any method that reads storage runs.
     */
    public ArrayRow() {
        variable = null; constantValue = 0f; done = false;
    }

    public ArrayRow(VariableCache cache) {
        variable = null; constantValue = 0f; done = false;
        storage = new ArrayLinkedVariables(this, cache);
    }

    @Override
    public Variable pickPivot(boolean[] excluded) {
        return getPivotCandidate(excluded, null);
    }

    public final void createRowEquals(Solver linearSystem, int errorIndex) {
        storage.updateVariable(linearSystem.createErrorVariable(errorIndex), 1f);
        storage.updateVariable(linearSystem.createErrorVariable(errorIndex), -1f);
    }

    public final void createRowGreaterThan(Variable variable, Variable slackVariable, Variable artificialVariable, int value) {
        if (value != 0) {
            boolean negated;
            if (value < 0) {
                value = value * -1;
                negated = true;
            } else negated = false;
            // The constant takes the magnitude of value, and the coefficients flip sign instead.
            // Example: value -5 gives constant 5 with variable 1, slack -1, artificial -1, while
            // value 5 gives constant 5 with -1, 1, 1. Value 0 keeps the current constant and uses
            // the positive pattern.
            constantValue = value;
            if (negated) {
                storage.updateVariable(variable, 1f);
                storage.updateVariable(slackVariable, -1f);
                storage.updateVariable(artificialVariable, -1f);
                return;
            }
        }
        storage.updateVariable(variable, -1f);
        storage.updateVariable(slackVariable, 1f);
        storage.updateVariable(artificialVariable, 1f);
    }

    public final void createRowLowerThan(Variable variable, Variable slackVariable, Variable artificialVariable, int value) {
        // Same scheme as createRowGreaterThan, except the artificial coefficient has the opposite
        // sign of the slack: value -3 gives constant 3 with variable 1, slack -1, artificial 1.
        if (value != 0) {
            boolean negated;
            if (value < 0) {
                value = value * -1;
                negated = true;
            } else negated = false;
            constantValue = value;
            if (negated) {
                storage.updateVariable(variable, 1f);
                storage.updateVariable(slackVariable, -1f);
                storage.updateVariable(artificialVariable, 1f);
                return;
            }
        }
        storage.updateVariable(variable, -1f);
        storage.updateVariable(slackVariable, 1f);
        storage.updateVariable(artificialVariable, -1f);
    }

    public boolean isEmpty() { return variable == null && constantValue == 0f && storage.size() == 0; }

    /**
     * Picks the most negative coefficient among SLACK and ERROR variables that are neither
     * filtered nor originalVariable, and returns null if none qualifies. candidateFilter is
     * indexed by variable id. Ties keep the earlier entry, which has the smaller id. Example:
     * slack a at -2, a non-slack b at -3 and error c at -1 yields a.
     */
    public final Variable getPivotCandidate(boolean[] candidateFilter, Variable originalVariable) {
        float localMinimum = 0f;
        Variable localVariable = null;
        int count = storage.size();
        for (int i = 0; i < count; i++) {
            // getValueAt and getVariable each walk the list, so this scan is quadratic in the row
            // size.
            float pivotValue = storage.getValueAt(i);
            if (pivotValue < 0f) {
                Variable pivotCandidate = storage.getVariable(i);
                if ((candidateFilter == null || !candidateFilter[pivotCandidate.id]) && pivotCandidate != originalVariable) {
                    boolean valid = false;
                    Variable.Type type = pivotCandidate.type;
                    if (type == Variable.Type.SLACK) { valid = true; } else if (type == Variable.Type.ERROR) { valid = true; }
                    if (valid && pivotValue < localMinimum) {
                        localMinimum = pivotValue;
                        localVariable = pivotCandidate;
                    }
                }
            }
        }
        return localVariable;
    }

    public final void updateFromSystem(Variable subject) {
        Variable oldSubject = variable;
        if (oldSubject != null) {
            // The old subject moves back among the coefficients with -1 and loses its definition
            // link.
            storage.updateVariable(oldSubject, -1f);
            oldSubject.definitionId = -1;
            variable = null;
        }
        // The subject's coefficient c is removed and the row is divided by -c. Example: constant 6
        // with {y: -2, z: 4} and subject y gives value 2, constant 3 and {z: 2}. The subject must
        // be present with a nonzero coefficient, or the division yields infinities or NaN.
        float value = storage.removeVariable(subject, true) * -1f;
        variable = subject;
        // A divisor of exactly 1 needs no division.
        if (value == 1f) return;
        constantValue /= value;
        storage.divideByAmount(value);
    }

    public final void updateFromRow(Solver linearSystem, Variable definition, boolean executeImmediate) {
        if (definition != null && definition.isFinalValue) {
            // A variable with a final value is replaced by its computed value times its
            // coefficient, folded into the constant; an absent variable contributes 0.
            float value = storage.getVariableValue(definition);
            constantValue += definition.computedValue * value;
            storage.removeVariable(definition, executeImmediate);
            if (executeImmediate) definition.removeRow(this);
            // An emptied row is marked done, and the system is told that empty rows exist.
            if (storage.size() == 0) { done = true; linearSystem.hasEmptyRows = true; }
        }
    }

    public void updateFromRowWithVariables(Solver linearSystem, ArrayRow definition, boolean executeImmediate) {
        // addToRow returns the multiplier applied to definition's coefficients, so the constant is
        // scaled the same way.
        float value = storage.addToRow(definition, executeImmediate);
        constantValue += definition.constantValue * value;
        if (executeImmediate) definition.variable.removeRow(this);
        // Unlike updateFromRow, emptiness only counts when the row already has a subject.
        if (variable != null && storage.size() == 0) { done = true; linearSystem.hasEmptyRows = true; }
    }

    @Override
    public String toString() {
        // Builds "subject = constant ± terms". Example: subject x, constant 0 and entries y at -1
        // and z at 2, with variables printing as x, y and z, gives "x = - y + 2.0 z". With no
        // entries it gives "x = 0.0", and a missing subject prints as 0.
        String text = "";
        if (variable == null) text = text + "0"; else text = text + variable;
        text = text + " = ";
        boolean hasConstant = false;
        if (constantValue != 0f) { text = text + constantValue; hasConstant = true; }
        int count = storage.size();
        for (int i = 0; i < count; i++) {
            Variable memberVariable = storage.getVariable(i);
            if (memberVariable != null) {
                float value = storage.getValueAt(i);
                if (value != 0f) {
                    String variableText = memberVariable.toString();
                    if (hasConstant == false) {
                        if (value < 0f) { text = text + "- "; value *= -1f; }
                    } else if (value > 0f) text = text + " + "; else { text = text + " - "; value *= -1f; }
                    if (value == 1f) text = text + variableText; else text = text + value + " " + variableText;
                    hasConstant = true;
                }
            }
        }
        if (hasConstant == false) text = text + "0.0";
        return text;
    }

    /**
     * Sparse coefficient store whose index-based accessors follow list order, while the
     * variable-based ones match by id.
     */
    public interface Row {
        float addToRow(ArrayRow arrayRow, boolean removeFromDefinition);
        int size();
        Variable getVariable(int index);
        void clear();
        void negate();
        float getValueAt(int index);
        boolean hasVariable(Variable variable);
        float getVariableValue(Variable variable);
        void updateVariable(Variable variable, float amount);
        float removeVariable(Variable variable, boolean removeFromDefinition);
        void addVariable(Variable variable, float amount, boolean removeFromDefinition);
        void divideByAmount(float amount);
    }
}
