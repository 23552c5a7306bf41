package net.cyberix.pk.game;

/**
 * Made by the hand view; holds nothing yet.
 */
public final class PileHelper {
}
