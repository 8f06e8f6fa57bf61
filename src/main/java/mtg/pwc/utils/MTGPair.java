/*
 * Generic mutable two-value holder; the copy constructor shares the source's element references.
 */
package mtg.pwc.utils;

public class MTGPair<F, S> 
{
	public F first;
	public S second;

	public MTGPair(F first, S second) {
		this.first = first;
		this.second = second;
	}

	public MTGPair(MTGPair<F, S> pair) {
		this.first = pair.first;
		this.second = pair.second;
	}
}
