// Stand-in for the IronSource SDK's Placement: empty, only passed to the rewarded video callbacks.
package com.ironsource.mediationsdk.model;

public class Placement {
}
