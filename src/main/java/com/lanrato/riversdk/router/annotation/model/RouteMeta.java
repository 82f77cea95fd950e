/*
 * Describes one route: its type, handler class, path, group and extra data, all set in one call by
 * build. Only the destination has a getter, and RiverRouter creates the handler from it.
 */
package com.lanrato.riversdk.router.annotation.model;

import java.util.Map;

public class RouteMeta {
    private RouteType type;
    private Class<?> destination;
    private String path;
    private String group;
    private Map<String, Object> extra;

    public static RouteMeta build(RouteType type, Class<?> destination, String path, String group, Map<String, Object> extra) {
        RouteMeta meta = new RouteMeta();
        meta.type = type;
        meta.destination = destination;
        meta.path = path;
        meta.group = group;
        meta.extra = extra;
        return meta;
    }

    public Class<?> getDestination() {
        return destination;
    }
}
