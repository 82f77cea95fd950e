package com.lanrato.riversdk.router;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.router.annotation.model.RouteMeta;
import com.lanrato.riversdk.router.template.IRouteGroup;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the route groups named in the asset router.routes (one class name a line) and gives one
 * handler instance per path, made on first use.
 */
public class RiverRouter {
    private static final String TAG = "RiverRouter";
    private static final Map<String, RouteMeta> routes = new HashMap<>();
    private static final Map<String, Object> handlers = new HashMap<>();

    public static synchronized void init(Context context) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("router.routes")))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    ((IRouteGroup) Class.forName(line.trim()).getDeclaredConstructor().newInstance()).loadInto(routes);
                }
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "loading routes failed: " + e);
        }
    }

    /**
     * The handler for path, or null when no route has that path.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getHandler(String path) {
        Object handler = handlers.get(path);
        RouteMeta meta = routes.get(path);
        if (handler == null && meta != null) {
            try {
                handler = meta.getDestination().getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create the handler for " + path, e);
            }
            handlers.put(path, handler);
        }
        return (T) handler;
    }

    /**
     * The handlers of every loaded route.
     */
    public static synchronized List<Object> getHandlers() {
        List<Object> all = new ArrayList<>();
        for (String path : routes.keySet()) {
            all.add(getHandler(path));
        }
        return all;
    }
}
