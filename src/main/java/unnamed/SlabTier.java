/*
 * Mutable bean for one commission band: integer min and max amounts, commission text, and a flag
 * saying whether that text is a percentage.
 */
package unnamed;

/**
 * One amount band of a slab commission.
 */
public class SlabTier extends BaseModel {

    private int min;
    private int max;
    private boolean percent;
    private String commission;

    public void setMin(int min) {
        this.min = min;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setPercent(boolean percent) {
        this.percent = percent;
    }

    /**
     * Only the commission can be read back; the bounds and the flag have setters only.
     */
    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }
}
