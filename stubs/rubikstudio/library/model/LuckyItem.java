// Stand-in for the lucky wheel's item (rubikstudio.library.model.LuckyItem), written from its callers:
// the text drawn on the slice and the slice colour.
package rubikstudio.library.model;

public class LuckyItem {
    public String topText;
    public int color;
}
