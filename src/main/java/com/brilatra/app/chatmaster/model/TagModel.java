package com.brilatra.app.chatmaster.model;

import java.util.List;

/**
 * A group of tags offered to choose from.
 */
public class TagModel {
    private List<String> tags;

    public List<String> getTags() {
        return tags;
    }
}
