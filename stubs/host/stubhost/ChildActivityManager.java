/*
 * Host glue, not project code: Robolectric cannot run LocalActivityManager's real start, which goes
 * through the system's ActivityThread. This shadow builds each child activity with Robolectric's
 * ActivityController, makes the group its parent, drives its lifecycle with the group's, and hands
 * back its window, whose decor view the TabHost shows as the tab's content.
 */
package stubhost;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import java.util.LinkedHashMap;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(LocalActivityManager.class)
public class ChildActivityManager {

    private static final int CREATED = 1, RESUMED = 2, PAUSED = 3, STOPPED = 4;

    private static final class Child {
        ActivityController<? extends Activity> controller;
        Intent intent;
        int state;
    }

    private Activity parent;
    private boolean singleMode;
    private final Map<String, Child> children = new LinkedHashMap<>();
    private String currentId;

    @Implementation
    protected void __constructor__(Activity parent, boolean singleMode) {
        this.parent = parent;
        this.singleMode = singleMode;
    }

    /**
     * A child whose intent matches is always reused and keeps its first Intent object, and it is
     * always resumed; the platform manager also reads the new intent's FLAG_ACTIVITY_SINGLE_TOP
     * and FLAG_ACTIVITY_CLEAR_TOP flags, hands the new intent on or starts the child afresh, and
     * brings the child to the group's current state rather than always to resumed.
     */
    @Implementation
    protected Window startActivity(String id, Intent intent) {
        Child child = children.get(id);
        if (child != null && !intent.filterEquals(child.intent)) {
            destroy(child);
            children.remove(id);
            child = null;
        }
        if (singleMode && currentId != null && !currentId.equals(id)) {
            Child old = children.get(currentId);
            if (old != null) {
                pause(old);
            }
        }
        if (child == null) {
            child = new Child();
            child.intent = intent;
            child.controller = build(intent);
            child.controller.create().start().postCreate(null);
            child.state = CREATED;
            children.put(id, child);
        }
        resume(child);
        currentId = id;
        return child.controller.get().getWindow();
    }

    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> build(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>)
                    Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            ReflectionHelpers.setField(Activity.class, controller.get(), "mParent", parent);
            return controller;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void resume(Child child) {
        if (child.state == STOPPED) {
            child.controller.restart();
        }
        if (child.state != RESUMED) {
            child.controller.resume().postResume();
            child.state = RESUMED;
        }
    }

    private void pause(Child child) {
        if (child.state == RESUMED) {
            child.controller.pause();
            child.state = PAUSED;
        }
    }

    private void stop(Child child) {
        pause(child);
        if (child.state == PAUSED || child.state == CREATED) {
            child.controller.stop();
            child.state = STOPPED;
        }
    }

    private void destroy(Child child) {
        stop(child);
        child.controller.destroy();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        Child child = currentId == null ? null : children.get(currentId);
        return child == null ? null : child.controller.get();
    }

    @Implementation
    protected String getCurrentId() {
        return currentId;
    }

    @Implementation
    protected Activity getActivity(String id) {
        Child child = children.get(id);
        return child == null ? null : child.controller.get();
    }

    /**
     * The child is removed and destroyed whatever finish says, whereas the platform keeps its
     * record when finish is false.
     */
    @Implementation
    protected Window destroyActivity(String id, boolean finish) {
        Child child = children.remove(id);
        if (child == null) {
            return null;
        }
        destroy(child);
        if (id.equals(currentId)) {
            currentId = null;
        }
        return child.controller.get().getWindow();
    }

    /**
     * Saved child state is never restored here, and saveInstanceState always gives null; the
     * platform manager restores and saves the children's state.
     */
    @Implementation
    protected void dispatchCreate(Bundle state) {
    }

    @Implementation
    protected Bundle saveInstanceState() {
        return null;
    }

    @Implementation
    protected void dispatchResume() {
        Child child = currentId == null ? null : children.get(currentId);
        if (child != null) {
            resume(child);
        }
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        for (Child child : children.values()) {
            pause(child);
        }
    }

    @Implementation
    protected void dispatchStop() {
        for (Child child : children.values()) {
            stop(child);
        }
    }

    @Implementation
    protected void removeAllActivities() {
        dispatchDestroy(true);
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        for (Child child : children.values()) {
            destroy(child);
        }
        children.clear();
        currentId = null;
    }
}
