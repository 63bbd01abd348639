// Stand-in for an AdColony ad, as its listeners receive it.
package com.jirbo.adcolony;

public class AdColonyAd {
}
