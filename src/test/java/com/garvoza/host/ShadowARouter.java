package com.garvoza.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * ARouter keeps its init state in statics, which live as long as Robolectric's sandbox (many tests):
 * each Application's ARouter.init starts from a clean ARouter here, then runs the real init.
 */
@Implements(ARouter.class)
public class ShadowARouter {

    @Implementation
    protected static void init(Application application) {
        // Both hasInit flags are reset and the Warehouse tables cleared, so the init below starts
        // without the previous Application's routes.
        ReflectionHelpers.setStaticField(ARouter.class, "hasInit", false);
        ReflectionHelpers.setStaticField(type("com.alibaba.android.arouter.launcher._ARouter"), "hasInit", false);
        ReflectionHelpers.callStaticMethod(type("com.alibaba.android.arouter.core.Warehouse"), "clear");
        // @Direct calls the real ARouter.init; calling init through the shadow would recurse here.
        reflector(ARouterReflector.class).init(application);
    }

    private static Class<?> type(String name) {
        // Loaded with this shadow's loader, so the statics reset are those of the same sandbox.
        return ReflectionHelpers.loadClass(ShadowARouter.class.getClassLoader(), name);
    }

    @ForType(ARouter.class)
    interface ARouterReflector {
        @Static
        @Direct
        void init(Application application);
    }
}
