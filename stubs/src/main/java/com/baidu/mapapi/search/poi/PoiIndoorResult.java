package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's PoiIndoorResult (no registry serves the SDK); never sent.
 */
public class PoiIndoorResult extends SearchResult {
}
