/*
 * Builds Zuul's route table from the configured zuul.routes and then every CP_GATEWAY_ROUTE row
 * whose status equals GateWayRouteBean.YES. SimpleRouteLocator calls locateRoutes each time its
 * routes are rebuilt, and refresh triggers that rebuild through doRefresh. A
 * RemoteRefreshRouteEvent publishes RoutesRefreshedEvent, which makes Zuul refresh this locator.
 * The route service is used only inside locateRoutes.
 */
package cn.nortalin.gatewayroute;

import cn.nortalin.gatewayroute.query.RouteQuery;
import cn.nortalin.gatewayroute.service.GateWayRouteBean;
import cn.nortalin.gatewayroute.service.GateWayRouteServiceImpl;
import cn.nortalin.nortalin.event.RemoteRefreshRouteEvent;

import com.goldgov.nortalin.dao.ParamMap;
import com.goldgov.nortalin.service.ValueMap;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.boot.autoconfigure.web.ServerProperties;
import org.springframework.cloud.netflix.zuul.RoutesRefreshedEvent;
import org.springframework.cloud.netflix.zuul.filters.RefreshableRouteLocator;
import org.springframework.cloud.netflix.zuul.filters.SimpleRouteLocator;
import org.springframework.cloud.netflix.zuul.filters.ZuulProperties;
import org.springframework.cloud.netflix.zuul.filters.ZuulProperties.ZuulRoute;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * Adds one Zuul route per enabled row of CP_GATEWAY_ROUTE to the configured zuul.routes, and loads
 * them anew on RemoteRefreshRouteEvent. The table is reached lazily: Zuul asks for the locator while
 * the datasource is still being set up.
 */
@Component
public class GateWayRouteLocator extends SimpleRouteLocator implements RefreshableRouteLocator {

    private final GateWayRouteServiceImpl gateWayRouteService;
    private final ApplicationEventPublisher publisher;

    /**
     * The servlet context path is passed as SimpleRouteLocator's servlet path.
     */
    public GateWayRouteLocator(ServerProperties server, ZuulProperties properties, @Lazy GateWayRouteServiceImpl gateWayRouteService, ApplicationEventPublisher publisher) {
        super(server.getServlet().getContextPath(), properties);
        this.gateWayRouteService = gateWayRouteService;
        this.publisher = publisher;
    }

    @Override
    public void refresh() {
        doRefresh();
    }

    @EventListener(RemoteRefreshRouteEvent.class)
    public void onRemoteRefresh() {
        publisher.publishEvent(new RoutesRefreshedEvent(this));
    }

    @Override
    protected Map<String, ZuulRoute> locateRoutes() {
        // The LinkedHashMap keeps configured routes ahead of stored rows. Zuul takes the first
        // route whose pattern fits, so where patterns overlap but differ, a configured route wins.
        Map<String, ZuulRoute> routes = new LinkedHashMap<>(super.locateRoutes());
        Map<String, Object> params = ParamMap.create("status", GateWayRouteBean.YES).toMap();
        // The field filter returns the list it is given, so every column is selected.
        for (ValueMap row : gateWayRouteService.list(gateWayRouteService.getQuery(RouteQuery.class, params), fields -> fields)) {
            GateWayRouteBean route = new GateWayRouteBean(row);
            // Routes are keyed by path. A row replaces a configured route with the same path, and
            // a later row replaces an earlier one. No serviceId and no sensitive headers are set,
            // so the request goes to the row's url with Zuul's default sensitive headers. A flag
            // value other than YES gives false.
            routes.put(route.getPath(), new ZuulRoute(route.getRouteId(), route.getPath(), null, route.getUrl(),
                    route.getStripPrefix() == GateWayRouteBean.YES, route.getRetryable() == GateWayRouteBean.YES, null));
        }
        return routes;
    }
}
