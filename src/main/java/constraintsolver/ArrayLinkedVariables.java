/*
 * Stores one row's nonzero coefficients as a singly linked list threaded through three parallel
 * arrays: slot k holds a variable id, its coefficient and the index of the next slot, and -1 ends
 * the list or marks a freed slot. Insertion keeps ids ascending by linking each new entry after
 * the last smaller one. Adding a new entry increments the variable's usage count and registers the
 * owning row with it, and removing one decrements the count. Freed slots are reused through last
 * and isDirty before the arrays double. Index-based reads walk the list from head, so their cost
 * grows with the position.
 */
package constraintsolver;

import java.util.Arrays;

/** Sparse row storage: a linked list kept in parallel arrays and ordered by variable id. */
public final class ArrayLinkedVariables implements ArrayRow.Row {

    public final ArrayRow owner;
    public final VariableCache cache;
    /**
     * Number of live entries; it also caps each list walk at this many steps.
     */
    public int variablesSize = 0;
    public int head = -1;
    /**
     * While isDirty is false, last is the highest slot handed out, so the next append goes to last
     * + 1. Once isDirty is true, it names a slot that may be free, set by the most recent removal.
     */
    public int last = -1;
    public boolean isDirty = false;
    public int[] variables = new int[8];
    public int[] nextVariables = new int[8];
    public float[] variableValues = new float[8];
    /**
     * Tracks the array capacity; it doubles on growth and becomes the new length of all three
     * arrays.
     */
    public int currentSize = 8;

    public ArrayLinkedVariables(ArrayRow row, VariableCache variableCache) {
        owner = row; cache = variableCache;
    }

    @Override public final int size() { return variablesSize; }

    @Override
    public final Variable getVariable(int index) {
        // Walks index steps from head and returns null when index is at or past the size.
        int idx = head;
        for (int _i = 0; idx != -1 && _i < variablesSize; _i++) {
            if (_i == index) return cache.indexedVariables[variables[idx]];
            idx = nextVariables[idx];
        }
        return null;
    }

    @Override
    public final void clear() {
        int idx = head;
        for (int _i = 0; idx != -1 && _i < variablesSize; _i++) {
            Variable var = cache.indexedVariables[variables[idx]];
            if (var != null) var.removeRow(owner);
            idx = nextVariables[idx];
        }
        // Resetting last to -1 and isDirty to false makes the next insertion start again at slot
        // 0, over stale ids that are no longer reachable.
        head = last = -1; isDirty = false; variablesSize = 0;
    }

    @Override
    public final void negate() {
        int idx = head;
        for (int _i = 0; idx != -1 && _i < variablesSize; _i++) {
            variableValues[idx] *= -1f;
            idx = nextVariables[idx];
        }
    }

    @Override
    public final float getValueAt(int index) {
        int idx = head;
        for (int _i = 0; idx != -1 && _i < variablesSize; _i++) {
            if (_i == index) return variableValues[idx];
            idx = nextVariables[idx];
        }
        return 0f;
    }

    @Override
    public final boolean hasVariable(Variable variable) {
        if (head == -1) return false;
        int idx = head;
        for (int _i = 0; idx != -1 && _i < variablesSize; _i++) {
            if (variables[idx] == variable.id) return true;
            idx = nextVariables[idx];
        }
        return false;
    }

    @Override
    public final float getVariableValue(Variable variable) {
        int idx = head;
        for (int _i = 0; idx != -1 && _i < variablesSize; _i++) {
            if (variables[idx] == variable.id) return variableValues[idx];
            idx = nextVariables[idx];
        }
        return 0f;
    }

    @Override
    public final void updateVariable(Variable variable, float value) {
        // A zero coefficient is stored as absence, so setting zero removes the entry and
        // unregisters the row.
        if (value == 0f) { removeVariable(variable, true); return; }

        // Empty list: the entry always goes into slot 0, and last advances unless slots are
        // already being recycled.
        if (head == -1) {
            head = 0;
            variableValues[head] = value;
            variables[head] = variable.id;
            nextVariables[head] = -1;
            variable.usageCount++;
            variable.addRow(owner);
            variablesSize++;
            if (!isDirty) {
                last++;
                if (last >= variables.length) {
                    isDirty = true;
                    last = variables.length - 1;
                }
            }
        } else {
            int curr = head, prev = -1;
            int i = 0;
            while (i < variablesSize) {
                if (curr == -1) break;
                // Existing entry: only the coefficient changes, and the usage count and row
                // registration stay as they are.
                if (variables[curr] == variable.id) {
                    variableValues[curr] = value;
                    return;
                }
                // Because ids ascend along the list, prev ends as the last node with a smaller id.
                // It stays -1 when the new id is the smallest, which means insert at head.
                if (variables[curr] < variable.id) prev = curr;
                curr = nextVariables[curr];
                i++;
            }
            int idx = last;
            // Slot choice: without recycling, append at last + 1. With recycling, reuse last if a
            // removal marked it -1, otherwise force the search below.
            if (isDirty) { if (variables[last] != -1) idx = variables.length; } else idx = last + 1;

            if (idx >= variables.length) {
                if (variablesSize < variables.length) {
                    // Linear scan for the first freed slot, tried only when fewer entries are live
                    // than slots exist.
                    for (int k = 0; k < variables.length; k++) {
                        if (variables[k] == -1) { idx = k; break; }
                    }
                }
            }
            if (idx >= variables.length) {
                // No free slot: double the capacity and append at the old length, with recycling
                // switched off because the new tail is contiguous. Example: eight live entries in
                // eight slots give currentSize 16, idx 8 and last 7, which the increment below
                // turns into 8.
                idx = variables.length;
                currentSize *= 2;
                isDirty = false;
                last = idx - 1;
                variableValues = Arrays.copyOf(variableValues, currentSize);
                variables = Arrays.copyOf(variables, currentSize);
                nextVariables = Arrays.copyOf(nextVariables, currentSize);
            }
            variables[idx] = variable.id;
            variableValues[idx] = value;
            if (prev != -1) {
                nextVariables[idx] = nextVariables[prev];
                nextVariables[prev] = idx;
            } else {
                nextVariables[idx] = head;
                head = idx;
            }
            variable.usageCount++;
            variable.addRow(owner);
            variablesSize++;
            if (!isDirty) last++;
            // A full array switches to recycling mode, so the next insertion checks last before
            // growing.
            if (variablesSize >= variables.length) isDirty = true;
            if (last >= variables.length) { isDirty = true; last = variables.length - 1; }
        }
    }

    @Override
    public final float removeVariable(Variable variable, boolean removeFromDefinition) {
        if (head == -1) return 0f;
        int idx = head, prev = -1;
        for (int _i = 0; idx != -1 && _i < variablesSize; _i++) {
            if (variables[idx] == variable.id) {
                // Unlinks the node; the slot is then marked free with -1 and, in recycling mode,
                // remembered in last for reuse.
                if (idx == head) head = nextVariables[idx]; else nextVariables[prev] = nextVariables[idx];
                // removeFromDefinition decides whether the variable drops this row from its row
                // set; the usage count falls either way.
                if (removeFromDefinition) variable.removeRow(owner);
                variable.usageCount--;
                variablesSize--;
                variables[idx] = -1;
                if (isDirty) last = idx;
                // Returns the removed coefficient, or 0 when the variable is absent, and callers
                // use it as the amount to substitute.
                return variableValues[idx];
            }
            prev = idx;
            idx = nextVariables[idx];
        }
        return 0f;
    }

    @Override
    public final void addVariable(Variable variable, float amount, boolean removeFromDefinition) {
        // Amounts within 0.001 of zero count as no change.
        if (amount > -0.001f && amount < 0.001f) return;

        if (head == -1) {
            head = 0;
            variableValues[head] = amount;
            variables[head] = variable.id;
            nextVariables[head] = -1;
            variable.usageCount++;
            variable.addRow(owner);
            variablesSize++;
            if (!isDirty) {
                last++;
                if (last >= variables.length) { isDirty = true; last = variables.length - 1; }
            }
        } else {
            int curr = head, prev = -1;
            int i = 0;
            while (curr != -1 && i < variablesSize) {
                if (variables[curr] == variable.id) {
                    variableValues[curr] += amount;
                    // Sums that land within 0.001 of zero are snapped to zero and the entry is
                    // removed. Example: 0.5 plus -0.4995 leaves about 0.0005, so the variable
                    // leaves the row.
                    if (variableValues[curr] > -0.001f && variableValues[curr] < 0.001f) variableValues[curr] = 0f;
                    if (variableValues[curr] == 0f) {
                        if (curr == head) head = nextVariables[curr]; else nextVariables[prev] = nextVariables[curr];
                        if (removeFromDefinition) variable.removeRow(owner);
                        variables[curr] = -1;
                        if (isDirty) last = curr;
                        variable.usageCount--;
                        variablesSize--;
                    }
                    return;
                }
                if (variables[curr] < variable.id) prev = curr;
                curr = nextVariables[curr];
                i++;
            }
            // Slot choice and growth follow the same steps as in updateVariable.
            int idx = last;
            if (isDirty) { if (variables[last] != -1) idx = variables.length; } else idx = last + 1;
            if (idx >= variables.length) {
                if (variablesSize < variables.length) {
                    for (int k = 0; k < variables.length; k++) {
                        if (variables[k] == -1) { idx = k; break; }
                    }
                }
            }
            if (idx >= variables.length) {
                idx = variables.length;
                currentSize *= 2;
                isDirty = false;
                last = idx - 1;
                variableValues = Arrays.copyOf(variableValues, currentSize);
                variables = Arrays.copyOf(variables, currentSize);
                nextVariables = Arrays.copyOf(nextVariables, currentSize);
            }
            variables[idx] = variable.id;
            variableValues[idx] = amount;
            if (prev != -1) {
                nextVariables[idx] = nextVariables[prev];
                nextVariables[prev] = idx;
            } else {
                nextVariables[idx] = head;
                head = idx;
            }
            variable.usageCount++;
            variable.addRow(owner);
            variablesSize++;
            if (!isDirty) last++;
            if (last >= variables.length) { isDirty = true; last = variables.length - 1; }
        }
    }

    @Override
    public final void divideByAmount(float amount) {
        int idx = head;
        for (int _i = 0; idx != -1 && _i < variablesSize; _i++) {
            // Divides every coefficient in place and leaves the row's constant alone. amount must
            // be nonzero, since float division by zero gives infinities or NaN.
            variableValues[idx] /= amount;
            idx = nextVariables[idx];
        }
    }

    @Override
    public final float addToRow(ArrayRow sourceRow, boolean removeFromVariable) {
        // Substitutes sourceRow's definition for its subject variable. Example: this row holds 2·x
        // + y and sourceRow defines x with entries {z: 3}; refValue is 2, x is removed and z is
        // added with 6, giving y + 6·z.
        float refValue = getVariableValue(sourceRow.variable);
        removeVariable(sourceRow.variable, removeFromVariable);
        ArrayRow.Row otherRow = sourceRow.storage;
        int count = otherRow.size();
        for (int i = 0; i < count; i++) {
            Variable var = otherRow.getVariable(i);
            // Going through addVariable merges terms already present and drops near-zero sums.
            // When refValue is 0, every product falls under the threshold and nothing is added.
            addVariable(var, otherRow.getVariableValue(var) * refValue, removeFromVariable);
        }
        // The multiplier is returned so the caller can scale sourceRow's constant by the same
        // amount.
        return refValue;
    }

    public final String toString() {
        String result;
        int idx = head;
        result = "";
        // Each entry prints as " -> coefficient : variable" in list order.
        for (int _i = 0; idx != -1 && _i < variablesSize; _i++) {
            result = result + " -> ";
            result = result + variableValues[idx];
            result = result + " : ";
            result = result + cache.indexedVariables[variables[idx]];
            idx = nextVariables[idx];
        }
        return result;
    }
}
