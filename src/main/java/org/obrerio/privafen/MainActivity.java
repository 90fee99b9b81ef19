/*
 * Shows the main layout behind a splash screen whose keep condition is polled through
 * ScreenCondition, so it lifts as soon as the service connection sets the flag.
 */
package org.obrerio.privafen;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;

import kotlin.jvm.functions.Function0;
import privafen.ui.FunctionAdapter;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Installed before super.onCreate, as the splash screen library requires.
        SplashScreen splashScreen = SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        splashScreen.setKeepOnScreenCondition(new FunctionAdapter(new ScreenCondition()));
        setContentView(R.layout.activity_main);
    }

    /** Keeps the splash screen until HomeFragment is bound to AnswerService. */
    public static final class ScreenCondition implements Function0<Boolean> {
        @Override
        public Boolean invoke() {
            return !PrivaFen.isInitialized;
        }
    }
}
