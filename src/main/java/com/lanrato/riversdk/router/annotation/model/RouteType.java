/*
 * Kinds of route; the shown route group registers its handler as CUSTOM_SERVICE.
 */
package com.lanrato.riversdk.router.annotation.model;

public enum RouteType {
    CUSTOM_SERVICE
}
