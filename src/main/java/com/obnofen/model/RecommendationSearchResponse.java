package com.obnofen.model;

/**
 * One recommendation result; platform is the app's package name, compared with the installed
 * packages.
 */
public class RecommendationSearchResponse extends RecommendationResponse {

    private String platform;

    /**
     * Compared with installed package names, so it is a bare package name such as com.circle.chat.
     */
    public String getPlatform() {
        return platform;
    }
}
