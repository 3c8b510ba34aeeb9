package application;

import android.app.Application;

/**
 * The framework's Application, the base of the app class.
 */
public class BaseApplication extends Application {
}
