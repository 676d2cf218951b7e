// Stand-in for the Ad@m SDK's MRAID types (net.daum.adam.publisher.impl.container.MraidTypes):
// the placement types the container uses; no display style is used.
package net.daum.adam.publisher.impl.container;

public class MraidTypes {
	public enum PlacementType { INLINE, INTERSTITIAL }

	public enum DisplayStyle { }
}
