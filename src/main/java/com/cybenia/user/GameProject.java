/*
 * Lists game projects, each with an int; getValue returns that int, for example 339 for ddgatxm.
 */
package com.cybenia.user;

/**
 * Game projects that the SDK treats apart, by channel id.
 */
public enum GameProject {
    ddgatxm(339);

    private final int value;

    GameProject(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
