/*
 * Mutable bean grouping providers under one type name, with an icon name and a count. It is filled
 * through setters and read back for its type and its provider list.
 */
package unnamed;

import java.util.List;

/**
 * Providers of one service type with their commissions.
 */
public class ProviderGroup extends BaseModel {

    private String providerType;
    private String icon;
    /**
     * Stored as given and not tied to the providers list, which stays null until setProviders
     * runs.
     */
    private int providersCount;
    private List<Provider> providers;

    public String getProviderType() {
        return providerType;
    }

    public void setProviderType(String providerType) {
        this.providerType = providerType;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setProvidersCount(int providersCount) {
        this.providersCount = providersCount;
    }

    public List<Provider> getProviders() {
        return providers;
    }

    public void setProviders(List<Provider> providers) {
        this.providers = providers;
    }
}
