/*
 * Host glue, not project code: Robolectric replaces android.widget.TabHost with a fake that never
 * starts tab activities. This empty shadow takes its place, so the platform's own TabHost runs.
 */
package stubhost;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class PassThroughTabHost extends ShadowViewGroup {
}
