package com.obnofen.model;

/**
 * One search result; its fields are those of a recommendation entry.
 */
public class SearchResponse extends RecommendationResponse {
}
