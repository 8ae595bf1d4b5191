package com.baidu.mapapi.search.sug;

import java.util.List;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's SuggestionResult (no registry serves the SDK); the stand-in
 * SuggestionSearch is never asked, so no result is ever made.
 */
public class SuggestionResult extends SearchResult {

	public static class SuggestionInfo {
	}

	List<SuggestionInfo> allSuggestions;

	public List<SuggestionInfo> getAllSuggestions() {
		return allSuggestions;
	}
}
