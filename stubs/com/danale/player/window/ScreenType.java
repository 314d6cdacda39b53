// Stand-in for the Danale camera SDK: how many video windows a player shows.
package com.danale.player.window;

public enum ScreenType {
    One, Four
}
