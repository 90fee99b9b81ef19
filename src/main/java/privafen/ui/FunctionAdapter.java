package privafen.ui;

import java.util.Objects;

import org.obrerio.privafen.MainActivity;

import cd.FunctionBase;
import i1.Conditions;
import od.NoArgFunction;
import pd.FunctionDelegateProvider;

/**
 * Adapts a MainActivity.ScreenCondition to Conditions.Condition. Equality and hash code follow the
 * wrapped function, so two adapters around one function compare equal.
 */
public final class FunctionAdapter implements Conditions.Condition, FunctionDelegateProvider {

    public final NoArgFunction function;

    public FunctionAdapter(MainActivity.ScreenCondition function) {
        this.function = function;
    }

    @Override
    public final boolean invoke() {
        // The wrapped function must return a non-null Boolean, or the cast or unboxing throws.
        return (Boolean) this.function.invoke();
    }

    @Override
    public final boolean equals(Object other) {
        boolean _result = false;
        // Any object that is both a Condition and a delegate provider compares by its delegate,
        // not only FunctionAdapter instances.
        if (other instanceof Conditions.Condition && other instanceof FunctionDelegateProvider) {
            FunctionBase _otherFn = ((FunctionDelegateProvider) other).getFunctionDelegate();
            _result = Objects.equals(this.function, _otherFn);
        }
        return _result;
    }

    @Override
    public final FunctionBase<?> getFunctionDelegate() {
        return this.function;
    }

    @Override
    public final int hashCode() {
        return this.function.hashCode();
    }
}
