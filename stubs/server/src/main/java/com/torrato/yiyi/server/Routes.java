// Backend stand-in: the routing table from act/op (and /wap/ paths) to handlers.
package com.torrato.yiyi.server;

import java.util.HashMap;
import java.util.Map;

/**
 * The one routing table: "act/op" -> handler, and "/wap/..." -> page (a key ending in "/" serves
 * every path below it). Each handler class adds its entries in its static register(Map).
 */
public final class Routes {
    private Routes() {
    }

    public static Map<String, Handler> all() {
        Map<String, Handler> routes = new HashMap<>();
        SystemHandlers.register(routes);
        AccountHandlers.register(routes);
        AddressHandlers.register(routes);
        PublishHandlers.register(routes);
        SellerHandlers.register(routes);
        GoodsHandlers.register(routes);
        LiveHandlers.register(routes);
        CartHandlers.register(routes);
        BuyHandlers.register(routes);
        PaymentHandlers.register(routes);
        MineHandlers.register(routes);
        ArtCircleHandlers.register(routes);
        OrderHandlers.register(routes);
        HomeHandlers.register(routes);
        return routes;
    }
}
