package com.calterex.csrmesh2.data;

import java.util.List;

/**
 * A mesh of a site, with the UUIDs of its gateways.
 */
public class SiteInfo {
    public String meshId;
    public List<String> gatewayUuids;
}
