package privafen.ui;

import java.util.Objects;

import org.obrerio.privafen.MainActivity;

import androidx.core.splashscreen.SplashScreen;
import kotlin.Function;
import kotlin.jvm.functions.Function0;

/**
 * Adapts a MainActivity.ScreenCondition to SplashScreen.KeepOnScreenCondition. Equality and hash
 * code follow the wrapped function, so two adapters around one function compare equal.
 */
public final class FunctionAdapter implements SplashScreen.KeepOnScreenCondition, kotlin.jvm.internal.FunctionAdapter {

    public final Function0 function;

    public FunctionAdapter(MainActivity.ScreenCondition function) {
        this.function = function;
    }

    @Override
    public final boolean shouldKeepOnScreen() {
        // The wrapped function must return a non-null Boolean, or the cast or unboxing throws.
        return (Boolean) this.function.invoke();
    }

    @Override
    public final boolean equals(Object other) {
        boolean result = false;
        // Any object that is both a KeepOnScreenCondition and a Kotlin FunctionAdapter compares by
        // its delegate, not only instances of this class.
        if (other instanceof SplashScreen.KeepOnScreenCondition && other instanceof kotlin.jvm.internal.FunctionAdapter) {
            Function otherFunction = ((kotlin.jvm.internal.FunctionAdapter) other).getFunctionDelegate();
            result = Objects.equals(this.function, otherFunction);
        }
        return result;
    }

    @Override
    public final Function<?> getFunctionDelegate() {
        return this.function;
    }

    @Override
    public final int hashCode() {
        return this.function.hashCode();
    }
}
