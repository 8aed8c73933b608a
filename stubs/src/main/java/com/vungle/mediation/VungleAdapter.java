// Stand-in for the Vungle rewarded adapter class: empty, only used as the key of its network extras.
package com.vungle.mediation;

public class VungleAdapter {
}
