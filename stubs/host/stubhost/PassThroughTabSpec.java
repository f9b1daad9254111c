/*
 * Host glue, not project code: lets the platform's own TabHost.TabSpec run under Robolectric
 * in place of its fake, so a spec's content intent reaches the TabHost.
 */
package stubhost;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class PassThroughTabSpec {
}
