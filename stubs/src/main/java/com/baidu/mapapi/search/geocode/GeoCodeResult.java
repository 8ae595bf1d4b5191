package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's GeoCodeResult (no registry serves the SDK); no caller
 * geocodes forward, so it carries nothing.
 */
public class GeoCodeResult extends SearchResult {
}
