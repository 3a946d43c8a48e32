/*
 * Holds one background's image path or URI string and an availability flag.
 */
package charan.krishna.live.clock;

public class Charan_BgModel {

	public String BgPath;
	public Boolean IsAvailable;
	public Charan_BgModel(String background, Boolean isAvailable)
	{
		BgPath = background;
		IsAvailable = isAvailable;
	}
}
