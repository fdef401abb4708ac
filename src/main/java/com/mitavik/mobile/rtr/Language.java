package com.mitavik.mobile.rtr;

/**
 * Recognition languages. Each name matches the engine's language of the same name, except
 * Belarusian.
 */
public enum Language {
    Belarusian,
    English
}
