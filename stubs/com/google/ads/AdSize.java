// Stand-in for the old AdMob SDK's ad sizes: only the banner size.
package com.google.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize();
}
