// Stand-in for an outside library, renamed by a shrinker, that GLiveApplication.init starts with the
// application; which library it is can't be told, so starting it does nothing.
package v6;

import android.app.Application;

public class a_2 {
    public static void a(Application application) {
    }
}
