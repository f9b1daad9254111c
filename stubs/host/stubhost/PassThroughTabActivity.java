/*
 * Host glue, not project code: lets the platform's own TabActivity run under Robolectric (its
 * getTabHost and onContentChanged set the TabHost up with the activity's LocalActivityManager).
 */
package stubhost;

import android.app.TabActivity;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

@Implements(TabActivity.class)
public class PassThroughTabActivity extends ShadowActivityGroup {
}
