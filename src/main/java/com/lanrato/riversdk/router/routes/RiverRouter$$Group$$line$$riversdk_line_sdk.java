/*
 * Route group for the LINE social feature. loadInto adds one entry that maps the path
 * "/line/social" to LineSocialHandler as a custom-service route in group "line", so the router can
 * find the handler by that path.
 */
package com.lanrato.riversdk.router.routes;

import com.lanrato.riversdk.functions.line.handler.LineSocialHandler;
import com.lanrato.riversdk.router.annotation.model.RouteType;
import com.lanrato.riversdk.router.annotation.model.RouteMeta;
import com.lanrato.riversdk.router.template.IRouteGroup;

import java.util.Map;

public class RiverRouter$$Group$$line$$riversdk_line_sdk implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/line/social", RouteMeta.build(RouteType.CUSTOM_SERVICE, LineSocialHandler.class, "/line/social", "line", null));
  }
}
