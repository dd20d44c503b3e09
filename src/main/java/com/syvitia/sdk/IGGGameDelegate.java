package com.syvitia.sdk;

/**
 * What the game hands the SDK about itself (IGGSDK.setGameDelegate).
 */
public interface IGGGameDelegate {
}
