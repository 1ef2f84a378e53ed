/*
 * Mutable bean for one provider, filled through setters. It holds a name, a numeric code,
 * commission text with a flag saying whether it is a percentage, and a slab flag with a tier count
 * and a tier list.
 */
package unnamed;

import java.util.List;

/**
 * One provider with its commission and, where it has them, slab tiers.
 */
public class Provider extends BaseModel {

    private String providerName;
    private int providerCode;
    private boolean percent;
    private String commission;
    private boolean slab;
    /**
     * Set separately from slabs, so nothing here keeps it equal to the list's size.
     */
    private int slabCount;
    private List<SlabTier> slabs;

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setProviderCode(int providerCode) {
        this.providerCode = providerCode;
    }

    public void setPercent(boolean percent) {
        this.percent = percent;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public void setSlab(boolean slab) {
        this.slab = slab;
    }

    public void setSlabCount(int slabCount) {
        this.slabCount = slabCount;
    }

    /**
     * Returns the held list itself, or null if setSlabs was never called.
     */
    public List<SlabTier> getSlabs() {
        return slabs;
    }

    public void setSlabs(List<SlabTier> slabs) {
        this.slabs = slabs;
    }
}
